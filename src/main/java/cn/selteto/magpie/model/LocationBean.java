package cn.selteto.magpie.model;

/**
 * A place found by the map's suggestion search: its name, its address and its position.
 */
public class LocationBean {
    public double latitude;
    public double longitude;
    private String locName;
    private String addStr;

    public LocationBean(String locName, String addStr, double latitude, double longitude) {
        this.locName = locName;
        this.addStr = addStr;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getLocName() {
        return locName;
    }

    public String getAddStr() {
        return addStr;
    }
}
