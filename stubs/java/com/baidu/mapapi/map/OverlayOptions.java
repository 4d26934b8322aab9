package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK overlay description (base of MarkerOptions).
 */
public abstract class OverlayOptions {
}
