/*
 * Lets the user pick one booking of a ride from a list and move its status along. A press of the
 * pick/drop button on a booking that is not BOARDED marks it BOARDED. A press on a BOARDED booking
 * marks it COMPLETE and opens the payment fragment with that booking. setRide must run after the
 * view is created, because it finds the list through getView; it installs the adapter and the row
 * click listener. Both buttons hide the fragment's whole view after acting.
 */
package com.ralbenex.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.spacehip.types.Ride;
import com.spacehip.types.SeatBooking;
import com.ralbenex.R;

import java.util.List;

public class CompanionsPickerFragment extends Fragment {
	
	/**
	 * Stays 0 until a row is clicked, so the pick/drop button acts on the first booking by
	 * default. Each ride that is set starts again at 0.
	 */
	private int selectedIndex;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.fragment_companions_picker, container, false);
		
		Button pickDropButton = (Button) view.findViewById(R.id.pick_drop_button);
		pickDropButton.setOnClickListener(pickDropListener);
		
		Button cancelButton = (Button) view.findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(cancelListener);
		
		return view;
	}
	
	
	public void setRide(Ride ride) {
		ListView companionsListView = (ListView)getView().findViewById(R.id.companions_picker_list);
		companionsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE); 
		
		selectedIndex = 0;
		List<SeatBooking> bookings = ride.getSeatBookings();
        BookingArrayAdapter adapter = new BookingArrayAdapter(getActivity(), bookings);
        companionsListView.setAdapter(adapter);
		companionsListView.setOnItemClickListener(bookingClickedListener);
	}
	
	View.OnClickListener pickDropListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ListView companionsListView = (ListView)getView().findViewById(R.id.companions_picker_list);
			// With no booking to act on, the button does nothing.
			if(selectedIndex >= companionsListView.getCount()) {
				return;
			}
			SeatBooking booking = (SeatBooking) companionsListView.getItemAtPosition(selectedIndex);
			if("BOARDED".equals(booking.getBookingStatus())) {
				// Needs the payment fragment attached under this container id in the same fragment
				// manager.
				PayCreditsFragment creditsFragment = (PayCreditsFragment)getFragmentManager().findFragmentById(R.id.fragment_pay_money);
				creditsFragment.getView().setVisibility(View.VISIBLE);
				creditsFragment.setBooking(booking);
				booking.setBookingStatus("COMPLETE");
			} else {
				booking.setBookingStatus("BOARDED");
			}
			getView().setVisibility(View.GONE);
		}
	};
	
	View.OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getView().setVisibility(View.GONE);
		}
	};
	
	/**
	 * Labels the button with the action the next press would take: clicking a BOARDED row shows
	 * DROP, because a press would make it COMPLETE.
	 */
	AdapterView.OnItemClickListener bookingClickedListener = new AdapterView.OnItemClickListener() {
		@Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    	SeatBooking booking = (SeatBooking)parent.getItemAtPosition(position);
	    	
	    	Button pickDropButton = (Button) getView().findViewById(R.id.pick_drop_button);
	    	if("BOARDED".equals(booking.getBookingStatus())) {
	    		pickDropButton.setText("DROP");
	    	} else {
	    		pickDropButton.setText("PICK");
	    	}
	    	
	    	ImageView pickImage = (ImageView) view.findViewById(R.id.companion_pick_drop_image);
	    	pickImage.setImageResource(R.drawable.picked);
	    	
	    	// The exact class test leaves out subclasses of ListView. For a plain ListView the
	    	// adapter redraws, so only the clicked row keeps the picked image.
	    	if(parent.getClass() == ListView.class) {
	    		ListView v = (ListView)parent;
	    		BookingArrayAdapter adapter = (BookingArrayAdapter)v.getAdapter();
		    	adapter.setSelectedIndex(position);
		    }
	    	
	    	// Stored last, so the next pick/drop press acts on this row.
	    	selectedIndex = position;
	    }
	};

}
