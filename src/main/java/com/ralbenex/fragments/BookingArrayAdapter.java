/*
 * Shows each seat booking as a list row with the passenger's full name, the booking status and a
 * pick image. The one row whose position equals the stored selected index shows the picked image
 * instead. The index starts at -1, so no row is marked until setSelectedIndex is called.
 */
package com.ralbenex.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.spacehip.types.SeatBooking;
import com.ralbenex.R;

import java.util.List;

class BookingArrayAdapter extends ArrayAdapter<SeatBooking> {
	
	private Context context;
	List<SeatBooking> bookings;
	/**
	 * -1 matches no position, so every row shows the unpicked image at first.
	 */
	private int selectedIndex = -1;
	
	public BookingArrayAdapter(Context context, List<SeatBooking> objects) {
		super(context, R.layout.view_companion_pickup, objects);
		this.context = context;
		this.bookings = objects;
	}
	
	public void setSelectedIndex(int ind) {
		this.selectedIndex = ind;
		// Redraws the rows, so the picked image moves to this one.
		notifyDataSetChanged();
	}
	
	@Override
	public Context getContext() {
		return context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when the list passes one, and inflates a new row only when none is
		// given.
		if(convertView == null) { 
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.view_companion_pickup, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.companion_name);
		textView.setText(bookings.get(position).getUser().getFirstName() + " " + bookings.get(position).getUser().getLastName());
		TextView statusTextView = (TextView) convertView.findViewById(R.id.companion_status);
		statusTextView.setText(bookings.get(position).getBookingStatus());
		ImageView pickImage = (ImageView) convertView.findViewById(R.id.companion_pick_drop_image);
		
		// The image is set on every bind, because a recycled row may still carry the other image.
		if(selectedIndex == position) {
			pickImage.setImageResource(R.drawable.picked);
		} else {
			pickImage.setImageResource(R.drawable.pick);	
		}
		
		return convertView;
	}

}
