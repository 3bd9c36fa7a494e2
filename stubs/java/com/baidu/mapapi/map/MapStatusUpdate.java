/* Stand-in for the Baidu map's status change: the map draws nothing, so centre and zoom are not kept. */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
