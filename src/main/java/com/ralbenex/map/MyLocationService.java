/*
 * Gets the device's last known location once through a Play Services LocationClient and passes it
 * to a callback. Connecting starts in the constructor, so creating the object triggers the lookup,
 * and onConnected delivers the result and then disconnects.
 */
package com.ralbenex.map;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.ralbenex.network.request.ISpaceshipLocationCallback;

public class MyLocationService implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener {

    private LocationClient client;
    private ISpaceshipLocationCallback callback;
    
    public MyLocationService(Context c, ISpaceshipLocationCallback callback) {
        super();
        this.callback = callback;
        // This object registers itself as both the connection listener and the failure listener.
        client = new LocationClient(c, this, this);
        client.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // The last known location can be null, for example when no fix has been obtained yet, and
        // it is passed to the callback unchanged.
        Location location = client.getLastLocation();
        callback.callback(location);
        client.disconnect();
    }

    @Override
    public void onDisconnected() {
    }

}
