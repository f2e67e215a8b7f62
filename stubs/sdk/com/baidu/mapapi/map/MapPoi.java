// Stand-in for Baidu's map SDK (com.baidu.mapapi.map): a place label on the map's tiles. The map
// here shows no tiles, so none is ever tapped.
package com.baidu.mapapi.map;

public class MapPoi {
}
