/* Stand-in for the Baidu map's icon: the map draws nothing, so the resource is not kept. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
