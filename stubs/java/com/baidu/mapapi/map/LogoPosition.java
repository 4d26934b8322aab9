package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK logo position (the SDK's own spelling).
 */
public enum LogoPosition {
    logoPostionRightBottom
}
