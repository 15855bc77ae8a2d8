/*
 * Stand-in for Baidu map (com.baidu.mapapi.map), which can't be had here: the options an overlay
 * is added with.
 */
package com.baidu.mapapi.map;

/**
 * 覆盖物选项
 */
public abstract class OverlayOptions {

    /** 按选项生成覆盖物 */
    abstract Overlay getOverlay();
}
