/*
 * Tracks the device during a ride and reports each position to the server. handle must be called
 * first, because it sets the activity, the ride and the LocationManager that every other method
 * uses. Updates come from GPS every 15 s or 100 m. The listener switches to the network provider
 * when GPS is disabled or out of service, and re-requests a provider when it becomes available.
 * Each fix adds distance to a running total and to every boarded seat booking, posts the position
 * with the bookings, and then updates the activity. stopLocationUpdates ends the stream.
 */
package com.ralbenex.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.view.View;

import com.spacehip.types.Ride;
import com.spacehip.types.SeatBooking;
import com.ralbenex.IViewHandler;
import com.ralbenex.activity.RiderRideProgressActivity;
import com.ralbenex.network.helper.SpaceshipHttpAsync;
import com.ralbenex.network.request.UpdateLocationRequest;
import com.ralbenex.utils.SharedPrefsUtil;

public class MyRideProgressLocationHandler implements IViewHandler,
        LocationListener {

    private LocationManager locationManager;
    private Ride ride;
    private Location currentLocation;
    private RiderRideProgressActivity activity;

    /**
     * Measured in meters, because Location.distanceTo returns meters. It resets to 0 on the first
     * fix.
     */
    private double totalDistance;

    @Override
    public void handle(View v) throws Exception {
        activity = (RiderRideProgressActivity) v.getContext();
        ride = activity.getRide();
        locationManager = (LocationManager) v.getContext().getSystemService(
                Context.LOCATION_SERVICE);
        // 15000 is the minimum interval in milliseconds and 100 is the minimum movement in meters.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                15000, 100, this);
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (LocationManager.GPS_PROVIDER.equals(provider))
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 15000, 100, this);

    }

    @Override
    public void onProviderEnabled(String provider) {
        if (LocationManager.GPS_PROVIDER.equals(provider))
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 15000, 100, this);
        else if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 15000, 100, this);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // A provider that reports AVAILABLE is requested again with the same 15 s / 100 m
        // settings.
        if (LocationManager.GPS_PROVIDER.equals(provider)
                && status == LocationProvider.AVAILABLE) {
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 15000, 100, this);
        } else if (LocationManager.NETWORK_PROVIDER.equals(provider)
                && status == LocationProvider.AVAILABLE) {
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 15000, 100, this);
        } else if (LocationManager.GPS_PROVIDER.equals(provider)
                && (status == LocationProvider.TEMPORARILY_UNAVAILABLE
                || status == LocationProvider.OUT_OF_SERVICE)) {
            // GPS lost: fall back to the network provider
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 15000, 100, this);
        } else if (LocationManager.NETWORK_PROVIDER.equals(provider)
                && status != LocationProvider.TEMPORARILY_UNAVAILABLE) {
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        double distanceTravelled = 0;
        // The first fix has nothing to measure from, so it adds no distance. Afterwards, fixes 120
        // m apart add 120 to totalDistance and to the distance of each booking whose status is
        // BOARDED, and bookings in other states are unchanged.
        if (currentLocation != null) {
            distanceTravelled = currentLocation.distanceTo(location);
            totalDistance += distanceTravelled;
            for (SeatBooking seatBooking : ride.getSeatBookings()) {
                if ("BOARDED".equals(seatBooking.getBookingStatus()))
                    seatBooking.setDistanceTravelled(seatBooking
                            .getDistanceTravelled() + distanceTravelled);
            }
        } else {
            totalDistance = 0;
        }

        // The request carries the bookings after their distances have been updated, so the server
        // receives cumulative per-booking distances.
        UpdateLocationRequest updateLocationRequest = new UpdateLocationRequest(
                location.getLatitude(), location.getLongitude(),
                ride.getSeatBookings());
        try {
            // Exceptions from the post are only printed, so the activity update and the stored fix
            // below still happen.
            new SpaceshipHttpAsync().post("/v1/ride/locationUpdate",
                    SharedPrefsUtil.getSessionToken(activity),
                    updateLocationRequest, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.updateLocation(location);
        // Storing the fix last makes the next callback measure from this position.
        currentLocation = location;
    }

    /**
     * After this call the listener receives no more fixes. It needs handle to have run first,
     * because locationManager is set there.
     */
    public void stopLocationUpdates() {
        locationManager.removeUpdates(this);
    }

    public double getTotalDistance() {
        return totalDistance;
    }
}
