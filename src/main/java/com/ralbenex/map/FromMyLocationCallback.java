/*
 * Receives a device location and sets it as the trip's starting point on the map view. Null
 * locations are ignored, and an IOException from the view is printed.
 */
package com.ralbenex.map;

import android.location.Location;
import android.util.Log;

import com.ralbenex.network.request.ISpaceshipLocationCallback;
import com.ralbenex.view.SpaceshipMapView;

import java.io.IOException;

public class FromMyLocationCallback implements ISpaceshipLocationCallback {

    private SpaceshipMapView view;

    public FromMyLocationCallback(SpaceshipMapView view) {
        this.view = view;
    }

    @Override
    public void callback(Location location) {
        if (location != null) {
            try {
                Log.v("FromMyLocationCallback", "MyLocation = " + location.getLatitude() + "->" + location.getLongitude());
                view.setFromAsMyLocation(location);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
