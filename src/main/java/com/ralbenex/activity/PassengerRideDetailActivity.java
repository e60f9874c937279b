/*
 * Extends the ride detail screen for a passenger. After the base class has shown the refreshed
 * ride, postResumeTasks looks for the signed-in user's booking. If there is one, it shows that
 * booking's status. If there is none and the screen came with a search form, it offers the request
 * button instead. The button starts the loading panel and hands the form and ride to
 * SeatRequestHandler, which is passed this screen.
 */
package com.ralbenex.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.SSTextView;

import com.ralbenex.R;
import com.ralbenex.ride.SeatRequestHandler;
import com.ralbenex.utils.SharedPrefsUtil;
import com.spacehip.types.CreateRideForm;
import com.spacehip.types.Ride;
import com.spacehip.types.SeatBooking;
import com.spacehip.types.User;

/**
 * A ride seen by a passenger. Opened from a search, with its form, it offers to request a seat;
 * a requested seat that the rider has not confirmed yet shows the standby message.
 */
public class PassengerRideDetailActivity extends RideDetailActivity {

	/**
	 * The search form from the intent's extras, or null when none was passed, in which case the
	 * request button is never shown.
	 */
	private CreateRideForm form;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		form = (CreateRideForm) getIntent().getExtras().get("CREATE_RIDE_FORM");
	}

	@Override
	public void postResumeTasks(Ride ride) {
		super.postResumeTasks(ride);
		SeatBooking booking = getMyBooking();
		// An existing booking takes precedence over the form, so a user who already asked for a
		// seat sees its status instead of the button.
		if (booking != null) {
			showBookingStatus(booking.isConfirmed());
		} else if (form != null) {
			SSTextView actionButton = (SSTextView) findViewById(R.id.ride_action_button);
			actionButton.setText("REQUEST SEAT");
			actionButton.setOnClickListener(requestSeatListener);
			actionButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called once the server has saved the requested seat.
	 */
	public void seatRequestComplete() {
		// Passes false because a fresh request is not yet confirmed, so the button hides and the
		// standby message shows.
		showBookingStatus(false);
	}

	private void showBookingStatus(boolean confirmed) {
		findViewById(R.id.ride_action_button).setVisibility(View.GONE);
		findViewById(R.id.standby_seat_msg).setVisibility(confirmed ? View.GONE : View.VISIBLE);
	}

	/**
	 * Returns the first booking whose user id equals the stored user's id, or null when none
	 * matches or nobody is signed in.
	 */
	private SeatBooking getMyBooking() {
		User user = SharedPrefsUtil.getUser(this);
		for (SeatBooking booking : ride.getSeatBookings()) {
			if (user != null && booking.getUser() != null && booking.getUser().getId() == user.getId()) {
				return booking;
			}
		}
		return null;
	}

	private View.OnClickListener requestSeatListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				getErrorFragment().startLoading();
				new SeatRequestHandler(PassengerRideDetailActivity.this, form, ride).handle(v);
			} catch (Exception e) {
				Log.e(PassengerRideDetailActivity.class.getName(), e.getMessage(), e);
			}
		}
	};
}
