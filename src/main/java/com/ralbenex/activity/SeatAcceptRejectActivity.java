/*
 * Shows a seat booking for a ride and lets the user confirm or reject it. It builds on the secure
 * activity and fills the screen only when isUserLoggedIn is true. The ride and booking come from
 * the "RIDE" and "BOOKING" extras, so initializeRide must run before the steps that read them.
 * Accept passes the view to a ConfirmSeatHandler built with this activity, and getBooking exposes
 * the loaded booking. Reject only shows a toast and closes the screen.
 */
package com.ralbenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SSTextView;
import android.widget.Toast;

import com.spacehip.types.Ride;
import com.spacehip.types.SeatBooking;
import com.ralbenex.R;
import com.ralbenex.ride.ConfirmSeatHandler;
import com.ralbenex.utils.GeoUtils;
import com.ralbenex.view.CompanionView;
import com.ralbenex.view.DarkRideDetailView;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("DefaultLocale")
public class SeatAcceptRejectActivity extends SpaceshipSecureActivity {

	private Ride ride;
	private SeatBooking booking;

	private View.OnClickListener rejectSeatListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The view's context is this activity, so finish closes this screen.
			Activity activity = (Activity) v.getContext();
			Toast.makeText(activity, "Seat not confirmed", Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	};

	
	private View.OnClickListener acceptSeatListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				new ConfirmSeatHandler(SeatAcceptRejectActivity.this).handle(v);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(SeatAcceptRejectActivity.this, "An unexpected error occurred. Please try again later", Toast.LENGTH_SHORT).show();
			}
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the user is not logged in, no layout is set and the fields stay null.
		if(isUserLoggedIn) {
			setContentView(R.layout.activity_seat_accept_reject);
			initializeRide();
			initializeRideHeading();
			initializeBookingDetails();
			initializeCompanionsView();
			initializeBookerDetails();
			setEventHandlers();
		}
	}

	private void setEventHandlers() {
		SSTextView acceptSeatView = (SSTextView) findViewById(R.id.accept_seat);
		SSTextView rejectSeatView = (SSTextView) findViewById(R.id.reject_seat);
		acceptSeatView.setOnClickListener(acceptSeatListener);
		rejectSeatView.setOnClickListener(rejectSeatListener);
	}

	private void initializeBookerDetails() {
		SSTextView firstNameView = (SSTextView) findViewById(R.id.first_name);
		SSTextView lastNameView = (SSTextView) findViewById(R.id.last_name);
		String firstName = booking.getUser().getFirstName();
		// A blank name leaves the layout's text in place; other names are shown in upper case
		// using the default locale.
		if(StringUtils.isNotBlank(firstName))
			firstNameView.setText(firstName.toUpperCase());
		String lastName = booking.getUser().getLastName();
		if(StringUtils.isNotBlank(lastName))
			lastNameView.setText(lastName.toUpperCase());
	}

	private void initializeCompanionsView() {
		showOtherConfirmedCompanions();
	}

	private void showOtherConfirmedCompanions() {
		SSTextView textView = (SSTextView) findViewById(R.id.no_companions_rider);
		// The "no companions" text is hidden first and shown again only when there is no confirmed
		// booking to list.
		textView.setVisibility(View.GONE);
		LinearLayout companionsLayout = (LinearLayout) findViewById(R.id.companions_layout);
		// The text is shown when the bookings are null or empty or the confirmed count is zero or
		// less; otherwise one CompanionView is added for each confirmed booking.
		if(ride.getSeatBookings() == null || ride.getSeatBookings().size() == 0 || ride.getConfirmedRideCount() <= 0) {
			textView.setVisibility(View.VISIBLE);
		} else {
			for(SeatBooking booking : ride.getSeatBookings()) {
				if(booking.isConfirmed()) {
					CompanionView view = new CompanionView(this , null);
					view.setBooking(booking);
					companionsLayout.addView(view);
				}
			}
		}
	}

	private void initializeBookingDetails() {
		String pickupAddr;
		try {
			// If either address lookup throws IOException, neither address view is set and a
			// connection toast is shown.
			pickupAddr = GeoUtils.getTrimmedAddress(SeatAcceptRejectActivity.this, booking.getStartLat(), booking.getStartLng());
			String dropAddr = GeoUtils.getTrimmedAddress(SeatAcceptRejectActivity.this, booking.getEndLat(), booking.getEndLng());
			SSTextView pickup = (SSTextView) findViewById(R.id.passenger_pickup);
			SSTextView drop = (SSTextView) findViewById(R.id.passenger_drop);
			pickup.setText(pickupAddr);
			drop.setText(dropAddr);
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "Error! Please check your internet connection", Toast.LENGTH_SHORT).show();
		}
	}

	private void initializeRide() {
		try {
			ride = (Ride) getIntent().getExtras().get("RIDE");
			booking = (SeatBooking) getIntent().getExtras().get("BOOKING");
		} catch (Exception e) {
			// Any failure reading the extras is rethrown unchecked, so onCreate fails.
			throw new RuntimeException(e.getMessage(),e);
		}
	}

	private void initializeRideHeading() {
		DarkRideDetailView rideHeading = (DarkRideDetailView) findViewById(R.id.ride_detail_view);
		rideHeading.setRide(ride);
	}
	/**
	 * Returns the booking from the "BOOKING" extra; it is null until initializeRide runs.
	 */
	public SeatBooking getBooking() {
		return booking;
	}

}
