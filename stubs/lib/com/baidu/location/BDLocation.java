// Stand-in for Baidu Location SDK: one position fix.
package com.baidu.location;

public class BDLocation {
    /** Baidu's code for a fix from the network; the stand-in's fixes come from a setting. */
    private static final int TYPE_NETWORK_LOCATION = 161;

    private final double latitude;
    private final double longitude;
    private final String coorType;

    BDLocation(double latitude, double longitude, String coorType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.coorType = coorType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return 0f;
    }

    public String getCoorType() {
        return coorType;
    }

    public int getLocType() {
        return TYPE_NETWORK_LOCATION;
    }
}
