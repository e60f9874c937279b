/*
 * A route of the directions client replacement (see Routing): its points, its length as text
 * ("12.3 km", great-circle distances between the points) and its points as a route string.
 */
package com.directions.route;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Route {

    private static final double EARTH_RADIUS_KM = 6371;

    private final List<LatLng> points;

    public Route(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public String getDistance() {
        double km = 0;
        for (int i = 1; i < points.size(); i++) {
            km += distanceKm(points.get(i - 1), points.get(i));
        }
        return String.format(Locale.ENGLISH, "%.1f km", km);
    }

    public String getRouteString() {
        StringBuilder route = new StringBuilder();
        for (LatLng point : points) {
            if (route.length() > 0) {
                route.append('|');
            }
            route.append(point.latitude).append(',').append(point.longitude);
        }
        return route.toString();
    }

    private static double distanceKm(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(h));
    }
}
