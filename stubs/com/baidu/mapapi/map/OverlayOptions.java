// Stand-in for the Baidu map SDK OverlayOptions: something drawn on the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
