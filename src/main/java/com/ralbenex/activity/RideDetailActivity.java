/*
 * Ride detail screen for any viewer. onCreate shows the ride passed in the intent. Each onResume
 * starts a refresh through RefreshRideHandler with the loading panel on. postResumeTasks stores
 * the fresh ride, stops loading and rebuilds the heading, the rider name and the companion list.
 * Subclasses override postResumeTasks and call it first to add their own actions.
 */
package com.ralbenex.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SSTextView;

import com.google.common.collect.Maps;
import com.ralbenex.R;
import com.ralbenex.ride.RefreshRideHandler;
import com.ralbenex.utils.IntentUtils;
import com.ralbenex.view.CompanionView;
import com.ralbenex.view.DarkRideDetailView;
import com.spacehip.types.Ride;
import com.spacehip.types.SeatBooking;

import java.io.Serializable;
import java.util.Map;

/**
 * Shows a ride: its heading, its rider, its confirmed companions and a small map that opens the
 * route map. The ride is fetched again on every resume and shown in postResumeTasks.
 */
public class RideDetailActivity extends SpaceshipRideBasedActivity {

	/**
	 * Starts as the intent's ride and is replaced by each refresh; the map button and subclasses
	 * read it.
	 */
	protected Ride ride;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ride_detail);
		ride = getRideParam();
		findViewById(R.id.transparent_image).setOnClickListener(mapListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshRide();
	}

	private void refreshRide() {
		try {
			getErrorFragment().startLoading();
			new RefreshRideHandler(this).handle(null);
		} catch (Exception e) {
			Log.e(RideDetailActivity.class.getName(), e.getMessage(), e);
		}
	}

	@Override
	public void postResumeTasks(Ride ride) {
		this.ride = ride;
		getErrorFragment().stopLoading();
		DarkRideDetailView rideHeading = (DarkRideDetailView) findViewById(R.id.ride_detail_view);
		rideHeading.setRide(ride);
		SSTextView riderName = (SSTextView) findViewById(R.id.rider_name);
		riderName.setText(ride.getUser().getFirstName() + " " + ride.getUser().getLastName());

		LinearLayout companionsLayout = (LinearLayout) findViewById(R.id.companions_layout);
		// Cleared first because this runs after every refresh; without it the companions would
		// pile up repeated.
		companionsLayout.removeAllViews();
		for (SeatBooking booking : ride.getConfirmedBookings()) {
			CompanionView view = new CompanionView(this, null);
			view.setBooking(booking);
			companionsLayout.addView(view);
		}
		SSTextView noCompanions = (SSTextView) findViewById(R.id.no_companions_msg);
		// The message shows only when no booking is confirmed, which is exactly when the loop
		// above added no companion view.
		noCompanions.setVisibility(ride.getConfirmedRideCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void tryAgain() {
		super.tryAgain();
		// The base class stops the loading panel, then this starts the refresh again.
		refreshRide();
	}

	private View.OnClickListener mapListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Map<String, Serializable> params = Maps.newHashMap();
			params.put("RIDE", ride);
			IntentUtils.move(RideDetailActivity.this, RideDetailMapActivity.class, params);
		}
	};
}
