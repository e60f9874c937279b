/*
 * Replacement for the directions client, whose directions server is not here: it makes the route
 * from the given points themselves (the straight line through them), on a background thread, and
 * calls the listeners on the main thread.
 */
package com.directions.route;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Routing extends AsyncTask<LatLng, Void, Route> {

    public enum TravelMode {
        DRIVING
    }

    private final List<RoutingListener> listeners = new ArrayList<RoutingListener>();

    /**
     * The mode is ignored here, while the library's Routing sends it as the travel mode of its
     * Directions request.
     */
    public Routing(TravelMode mode) {
    }

    public void registerListener(RoutingListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onPreExecute() {
        for (RoutingListener listener : listeners) {
            listener.onRoutingStart();
        }
    }

    @Override
    protected Route doInBackground(LatLng... points) {
        return points.length < 2 ? null : new Route(Arrays.asList(points));
    }

    @Override
    protected void onPostExecute(Route route) {
        for (RoutingListener listener : listeners) {
            if (route == null) {
                listener.onRoutingFailure();
            } else {
                listener.onRoutingSuccess(route);
            }
        }
    }
}
