/*
 * Shows a passenger the progress of a ride in flight. onResume starts RideProgressDistanceHandler
 * with the ride from the intent and the distance view, and receivedDistance writes the distance
 * and moves the rider's single marker and the camera. initializeMap runs in onCreate so that the
 * map is set before any distance arrives.
 */
package com.ralbenex.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralbenex.R;
import com.ralbenex.ride.RideProgressDistanceHandler;
import com.spacehip.types.Ride;

import java.text.DecimalFormat;

/**
 * A ride in flight seen by a passenger: where the rider is and how far this passenger has
 * travelled, as the rider's location updates report them.
 */
public class PassengerRideProgressActivity extends SpaceshipActivity {

	private Ride ride;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passenger_ride_progress);
		ride = (Ride) getIntent().getExtras().get("RIDE");
		initializeMap(R.id.map);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Runs on every resume, so returning to the screen starts the updates again; a failure
			// is only logged.
			new RideProgressDistanceHandler(this, ride).handle(findViewById(R.id.distance));
		} catch (Exception e) {
			Log.e(PassengerRideProgressActivity.class.getName(), e.getMessage(), e);
		}
	}

	/**
	 * The distance is in metres and shows in km; the rider's marker moves to the given point.
	 */
	public void receivedDistance(double distance, double riderLat, double riderLng) {
		TextView distanceView = (TextView) findViewById(R.id.distance);
		// For example, 12345 metres divides to 12.345 and the one-decimal pattern shows 12.3.
		distanceView.setText(new DecimalFormat("#.#").format(distance / 1000.0));
		TextView units = (TextView) findViewById(R.id.units);
		units.setText("km");
		LatLng riderPosition = new LatLng(riderLat, riderLng);
		GoogleMap map = getMap();
		// Clearing first leaves only the latest rider position on the map.
		map.clear();
		map.addMarker(new MarkerOptions().position(riderPosition)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.start_loc)));
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(riderPosition, 15));
	}
}
