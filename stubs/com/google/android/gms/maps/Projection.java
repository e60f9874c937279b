/*
 * Stand-in for Google Maps' projection (see MapFragment): a flat projection around the camera
 * target, 256 pixels for the whole world at zoom 0, with the target at the origin.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public class Projection {

    private final LatLng target;
    private final double pixelsPerDegree;

    Projection(LatLng target, float zoom) {
        this.target = target;
        this.pixelsPerDegree = 256 * Math.pow(2, zoom) / 360;
    }

    public Point toScreenLocation(LatLng location) {
        // Latitude scales like longitude here; Google Maps uses Mercator, which stretches latitude
        // away from the equator.
        return new Point((int) Math.round((location.longitude - target.longitude) * pixelsPerDegree),
                (int) Math.round((target.latitude - location.latitude) * pixelsPerDegree));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(target.latitude - point.y / pixelsPerDegree, target.longitude + point.x / pixelsPerDegree);
    }
}
