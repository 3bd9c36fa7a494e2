/* Stand-in for the Baidu map: it keeps the status, location and overlays it is given. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public MapStatusUpdate status;
    public MyLocationData locationData;
    public boolean buildingsEnabled;
    public boolean myLocationEnabled;
    public final List<OverlayOptions> overlays = new ArrayList<>();

    public void setMapStatus(MapStatusUpdate status) {
        this.status = status;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }
}
