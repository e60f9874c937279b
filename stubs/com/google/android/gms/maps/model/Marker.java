/* Stand-in for Google Maps' marker (see MapFragment). */
package com.google.android.gms.maps.model;

public class Marker {

    private LatLng position;

    /**
     * This stub's constructor is public, unlike Google Maps, where markers come from
     * GoogleMap.addMarker.
     */
    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
