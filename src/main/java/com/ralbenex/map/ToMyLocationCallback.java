/*
 * Sets a device location as the trip's destination on the map view and prints any IOException.
 */
package com.ralbenex.map;

import android.location.Location;

import com.ralbenex.network.request.ISpaceshipLocationCallback;
import com.ralbenex.view.SpaceshipMapView;

import java.io.IOException;

public class ToMyLocationCallback implements ISpaceshipLocationCallback {

    private SpaceshipMapView view;

    public ToMyLocationCallback(SpaceshipMapView view) {
        this.view = view;
    }

    @Override
    public void callback(Location location) {
        try {
            // Unlike the from-location callback, this one passes a null location to the view
            // without checking it.
            view.setToAsMyLocation(location);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
