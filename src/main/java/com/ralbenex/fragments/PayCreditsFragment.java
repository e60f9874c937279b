/*
 * Fills a payment form for one booking and hides itself when either of its wired buttons is
 * pressed. setBooking stores the booking, then writes the distance, a credit amount, the
 * passenger's name and the trip's two places. It needs the view to exist first.
 */
package com.ralbenex.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.spacehip.types.SeatBooking;
import com.ralbenex.R;

import java.text.DecimalFormat;

public class PayCreditsFragment extends Fragment {
	
	private SeatBooking booking;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pay_money, container, false);
		
		Button cashButton = (Button) view.findViewById(R.id.pay_cash);
		cashButton.setOnClickListener(cashListener);
		
		Button backButton = (Button) view.findViewById(R.id.back);
		backButton.setOnClickListener(backListener);
		
		return view;
	}
	
	
	public void setBooking(SeatBooking booking) {
		setForm(booking);
		// The "#" pattern prints whole numbers with no decimals, using the format's default
		// half-even rounding. For example, a distance of 12600 becomes 12.6, which is shown as 13.
		DecimalFormat format = new DecimalFormat("#");
		TextView distance = (TextView) getView().findViewById(R.id.distance);
		distance.setText("" + format.format(booking.getDistanceTravelled()/1000.0));
		
		TextView credits = (TextView) getView().findViewById(R.id.credits);
		// Credits are 3.5 per thousand distance units, rounded the same way. For example, 12600
		// gives 44.1, which is shown as 44.
		credits.setText("" + format.format((booking.getDistanceTravelled()/1000.0)*3.5));
		
		TextView payTextView = (TextView) getView().findViewById(R.id.pay_by_text);
		payTextView.setText("\"" + booking.getUser().getFirstName() + " " + booking.getUser().getLastName() + "\"" + " will pay by?");
		
		TextView fromTextView = (TextView) getView().findViewById(R.id.from_place);
		TextView toTextView = (TextView) getView().findViewById(R.id.to_place);
		
		fromTextView.setText(booking.getFromPlace());
		toTextView.setText(booking.getToPlace());
	}
	
	View.OnClickListener cashListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getView().setVisibility(View.GONE);
		}
	};
	
	View.OnClickListener creditsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getView().setVisibility(View.GONE);
		}
	};
	
	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getView().setVisibility(View.GONE);
		}
	};
	
	/**
	 * Returns the booking last passed to setBooking or setForm, or null if neither has been
	 * called.
	 */
	public SeatBooking getForm() {
		return booking;
	}

	public void setForm(SeatBooking booking) {
		this.booking = booking;
	}

}
