package com.bravario.yunclassroom.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Distance on the earth between two positions, in metres with at most one decimal
 * (DecimalFormat "#.#", so 0.1 m is ".1").
 */
public class GeoDistance {

    private static final double EARTH_RADIUS = 6378137.0;

    /** Arguments in the order the sign-in screen passes them: the first position, then the second's longitude and latitude. */
    public static String distance(double lat1, double lng1, double lng2, double lat2) {
        double a = Math.toRadians(lat1) - Math.toRadians(lat2);
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(b / 2), 2)));
        return new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US)).format(s * EARTH_RADIUS);
    }
}
