/* Stand-in for Google Maps' camera move (see MapFragment). */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdate {

    private final LatLng target;
    private final Float zoom;
    private final float scrollX;
    private final float scrollY;

    CameraUpdate(LatLng target, Float zoom, float scrollX, float scrollY) {
        this.target = target;
        this.zoom = zoom;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }

    static CameraUpdate of(LatLngBounds bounds) {
        // Only centres on the bounds and keeps the zoom here; Google Maps also zooms so the bounds
        // fit.
        return new CameraUpdate(bounds.getCenter(), null, 0, 0);
    }

    void applyTo(GoogleMap map) {
        if (target != null) {
            map.target = target;
        }
        if (zoom != null) {
            map.zoom = zoom;
        }
        if (scrollX != 0 || scrollY != 0) {
            Projection projection = map.getProjection();
            android.graphics.Point centre = projection.toScreenLocation(map.target);
            centre.offset(Math.round(scrollX), Math.round(scrollY));
            map.target = projection.fromScreenLocation(centre);
        }
    }
}
