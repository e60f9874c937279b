/*
 * The detail screen for a ride the user owns, built on RideDetailActivity and its ride field.
 * After the inherited postResumeTasks step, it sets the single action button from the ride status
 * and lists unconfirmed seat bookings as companion views. Tapping one of those views opens the
 * accept/reject screen. startingFlight tells tryAgain whether, beyond the inherited retry, it must
 * also resend the start-flight request.
 */
package com.ralbenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SSTextView;

import com.google.common.collect.Maps;
import com.spacehip.types.Ride;
import com.spacehip.types.SeatBooking;
import com.ralbenex.R;
import com.ralbenex.ride.StartFlyingHandler;
import com.ralbenex.utils.IntentUtils;
import com.ralbenex.view.CompanionView;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MyRideDetailActivity extends RideDetailActivity{
	
	/**
	 * Whether starting the flight is the action that this screen ran last, so that tryAgain
	 * repeats it. Each resume reloads the ride instead, and clears it.
	 */
	private boolean startingFlight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// Cleared before super.onResume, so any work started by the resume sees the flag as false.
		startingFlight = false;
		super.onResume();
	}

	@Override
	public void postResumeTasks(Ride ride) {
		super.postResumeTasks(ride);
		initializeActionButton();
		initializeUnConfirmedCompanions();
	}	
	
	private View.OnClickListener unconfirmedOnClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			// This listener is only attached to CompanionView instances built below, so the cast
			// holds.
			final CompanionView companionView = (CompanionView)v;
			final SeatBooking booking = companionView.getBooking();
			Map<String, Serializable> params = Maps.newHashMap();
    		// SeatAcceptRejectActivity receives the ride and the chosen booking under the keys
    		// "RIDE" and "BOOKING".
    		params.put("RIDE", ride);
    		params.put("BOOKING", booking);						
    		IntentUtils.move(MyRideDetailActivity.this, SeatAcceptRejectActivity.class, params);
		}
	};
	
	public void initializeUnConfirmedCompanions(){
		LinearLayout companionLayout = (LinearLayout)findViewById(R.id.unconfirmed_companions_layout);
		// Cleared first so that repeated resumes do not stack duplicate companion views.
		companionLayout.removeAllViewsInLayout();
		List<SeatBooking> unconfirmedBookings = ride.getUnconfirmedBookings();	
		LinearLayout layout = (LinearLayout)findViewById(R.id.unconfirmed_companions_layout_holder);
		// Hidden by default and shown only when there is at least one unconfirmed booking. The
		// list itself must not be null.
		layout.setVisibility(View.GONE);
		if(unconfirmedBookings.size() >= 1){
			layout.setVisibility(View.VISIBLE);
			for(SeatBooking booking: unconfirmedBookings){
				CompanionView view = new CompanionView(this, null);
				view.setBooking(booking);
				companionLayout.addView(view);
				view.setOnClickListener(unconfirmedOnClickListener);
			}
		}
	}
	
	private View.OnClickListener shareClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, "I was on a ride from "+ride.getFromPlace()+" to "+ride.getToPlace());
			sendIntent.setType("text/plain");
			startActivity(sendIntent);	
		}
	};
	
	private View.OnClickListener startFlyingListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			StartFlyingHandler startFlyingHandler = new StartFlyingHandler(MyRideDetailActivity.this, ride);
			try {
				// Set before the handler runs, so a failure makes tryAgain rerun this listener.
				startingFlight = true;
				getErrorFragment().startLoading();
				startFlyingHandler.handle(v);
			} catch (Exception e) {
				// An exception is only logged, and the loading state started above is left as it
				// is.
				Log.e(StartFlyingHandler.class.getName(), e.getMessage(), e);
			}
		}
    };
    
    private View.OnClickListener inProgressListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Map<String, Serializable> params = Maps.newHashMap();
			params.put("RIDE", ride);
			IntentUtils.move((Activity)v.getContext(), RiderRideProgressActivity.class, params);
		}
    };
	
	public void initializeActionButton(){
		final SSTextView actionButton = (SSTextView)findViewById(R.id.ride_action_button);
		// A null or empty status means the ride has not started. Any status other than IN_PROGRESS
		// or COMPLETE leaves the button's text, listener and visibility as they were.
		if(ride.getRideStatus() == null || ride.getRideStatus().equals("")){
			actionButton.setText("START FLYING");
			actionButton.setOnClickListener(this.startFlyingListener);	
			actionButton.setVisibility(View.VISIBLE);
		}else if(ride.getRideStatus().equals("IN_PROGRESS")){
			actionButton.setText("VIEW PROGRESS");
			actionButton.setOnClickListener(this.inProgressListener);	
			actionButton.setVisibility(View.VISIBLE);
		}else if(ride.getRideStatus().equals("COMPLETE")){
			actionButton.setText("SHARE RIDE");
			actionButton.setOnClickListener(shareClickListener);	
			actionButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Reloads the ride, and retries starting the flight only when that is what failed.
	 */
	@Override
	public void tryAgain() {
		super.tryAgain();
		if (!startingFlight) {
			return;
		}
		// Reruns the start listener on the action button, which sets the flag and starts loading
		// again.
		startFlyingListener.onClick(findViewById(R.id.ride_action_button));
	}	
}
