/*
 * Fills an inflated dark ride-detail layout with a ride's pickup and destination in upper case and
 * its time as formatted by TimeUtils. setRide relies on the layout inflated in the constructor,
 * since it finds each text view by id.
 */
package com.ralbenex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.spacehip.types.Ride;
import com.ralbenex.R;
import com.ralbenex.utils.TimeUtils;

import java.util.Locale;

public class DarkRideDetailView extends LinearLayout{

	public DarkRideDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayout();
	}
	
	private void setLayout(){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_ride_detail_dark, this, true);
	}
	
	public void setRide(Ride ride){
		TextView from = (TextView) findViewById(R.id.pickup);
		System.out.println("From Tobin = " + ride.getFromPlace());
		System.out.println(ride.getToPlace());
		// Both place strings must be non-null here, as they are upper-cased without a check.
		from.setText(ride.getFromPlace().toUpperCase(Locale.US));
		
		TextView to = (TextView) findViewById(R.id.destination);
		to.setText(ride.getToPlace().toUpperCase(Locale.US));
		
		TextView time = (TextView) findViewById(R.id.ride_time);
		time.setText(TimeUtils.getFormattedDate(ride));

	}
}
