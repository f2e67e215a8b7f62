// Stand-in for Baidu's map SDK (com.baidu.mapapi.map): what a new overlay shows.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create();
}
