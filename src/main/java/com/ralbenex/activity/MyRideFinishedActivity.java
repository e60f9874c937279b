/*
 * A summary shown after a ride. Each resume asks RefreshRideHandler to reload the ride.
 * postResumeTasks stores the refreshed ride in the field and in the intent, binds the done and
 * share buttons, then fills in the credits earned and the count of confirmed companions.
 */
package com.ralbenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.spacehip.types.Ride;
import com.spacehip.types.SeatBooking;
import com.ralbenex.R;
import com.ralbenex.ride.RefreshRideHandler;
import com.ralbenex.utils.IntentUtils;

import java.text.DecimalFormat;

public class MyRideFinishedActivity extends SpaceshipRideBasedActivity {
	
	private Ride ride;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_finish_ride);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshRide();
	}
	
	private void refreshRide(){
		try {
			System.out.println("Ride initial = "+getIntent().getExtras().get("RIDE"));
			System.out.println("Ride from functinn = "+getRideParam());
			// A null view is passed, so the handler works only from the activity it was given.
			new RefreshRideHandler(MyRideFinishedActivity.this).handle(null);
		} catch (Exception e) {
			// A failure is only printed; the summary stays unfilled until a later resume succeeds.
			e.printStackTrace();
		}		
	}

	@Override
	public void postResumeTasks(Ride ride) {
		// loadView then reloads ride from the intent's "RIDE" extra, so the refreshed ride is put
		// there first and is what the summary shows.
		setRide(ride);
		getIntent().putExtra("RIDE", ride);
		setupHandlers();
		loadView();
	}

	private void loadView() {
		ride = (Ride)getIntent().getExtras().get("RIDE");
		double totalBookingDistance = 0.0;
		// Sums the distance of every seat booking on the ride, confirmed or not.
		for(SeatBooking booking: ride.getSeatBookings()){
			totalBookingDistance += booking.getDistanceTravelled();
		}
		// The "#" pattern prints a whole number. For example, bookings of 2000 and 1500 give
		// 3500/1000 × 3.5 = 12.25, shown as "12".
		DecimalFormat format = new DecimalFormat("#");
		TextView credits = (TextView)this.findViewById(R.id.credits_earned);
		// credits per kilometre travelled
		credits.setText(""+format.format((totalBookingDistance/1000.0)
								*3.5));
		TextView friendsMade = (TextView)this.findViewById(R.id.friends_made);
		// Friends made is the number of confirmed bookings only.
		friendsMade.setText(""+ride.getConfirmedBookings().size());
	}

	private void setupHandlers() {
		RelativeLayout doneButton = (RelativeLayout)this.findViewById(R.id.done_button);
		doneButton.setOnClickListener(doneListener);
		
		RelativeLayout shareButton = (RelativeLayout)this.findViewById(R.id.share_button);
		shareButton.setOnClickListener(shareListener);
	}
	
	private View.OnClickListener doneListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			IntentUtils.move(MyRideFinishedActivity.this, HomeActivity.class);
		}
	};
	
	private View.OnClickListener shareListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, "I was on a ride from "+ride.getFromPlace()+" to "+ride.getToPlace());
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
		}
	};

	public Ride getRide() {
		return ride;
	}

	public void setRide(Ride ride) {
		this.ride = ride;
	}
}
