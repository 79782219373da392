// Stand-in for the Baidu map SDK's MapPoi (a point of interest tapped on the map).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {
    public String getName() { return null; }
    public LatLng getPosition() { return null; }
    public String getUid() { return null; }
}
