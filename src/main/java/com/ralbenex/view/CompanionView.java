/*
 * Shows a booking's companion as upper-cased first and last names in an inflated layout, and for
 * an unconfirmed booking swaps the last name for a status label. The constructor must inflate
 * before setBooking looks up the child views, and getBooking returns null until setBooking has
 * run.
 */
package com.ralbenex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SSTextView;

import com.spacehip.types.SeatBooking;
import com.ralbenex.R;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("DefaultLocale")
public class CompanionView extends LinearLayout {
	
	private SeatBooking booking;
	public boolean isSelected = false;

	public CompanionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayout();
	}

	@SuppressLint("DefaultLocale")
	public void setBooking(SeatBooking booking){
		SSTextView first = (SSTextView)findViewById(R.id.companion_first_name);
		String firstName = booking.getUser().getFirstName();
		if(StringUtils.isNotBlank(firstName)){
			// Locale.US keeps upper-casing the same on devices whose default locale maps letters
			// differently.
			first.setText(firstName.toUpperCase(Locale.US));
		}
		
		SSTextView last = (SSTextView)findViewById(R.id.companion_last_name);
		String lastName = booking.getUser().getLastName();
		if(StringUtils.isNotBlank(lastName)){
			last.setText(lastName.toUpperCase(Locale.US));
		}
		
		if(!booking.isConfirmed()){
			last.setVisibility(GONE);
			SSTextView notConfirmedText = (SSTextView)findViewById(R.id.companion_booking_status);
			notConfirmedText.setVisibility(VISIBLE);
			notConfirmedText.setText("NOT CONFIRMED");
		}
		
		this.booking = booking;
		
	}
	
	public SeatBooking getBooking() {
		return booking;
	}
	
	private void setLayout() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_companion_view, this, true);
	}
}
