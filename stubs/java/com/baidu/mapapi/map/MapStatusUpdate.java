package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK status change: the new status to apply.
 */
public class MapStatusUpdate {

    final MapStatus mStatus;

    MapStatusUpdate(MapStatus status) {
        mStatus = status;
    }
}
