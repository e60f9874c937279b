/*
 * Screen for a ride in progress. onCreate reads the ride from the "RIDE" extra, wires the distance
 * toggle, the companions picker and the finish button, hides both fragments, starts the location
 * handler on the distance view and requests the driving route. When the route arrives, the route
 * line and endpoint markers are drawn from the from/to fields that showRoute set. updateLocation
 * is public and replaces the whole map with a single rider marker. The distance area switches
 * between kilometres travelled and credits owed.
 */
package com.ralbenex.activity;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.directions.route.Route;
import com.directions.route.Routing;
import com.directions.route.RoutingListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.spacehip.types.Ride;
import com.spacehip.types.SeatBooking;
import com.ralbenex.R;
import com.ralbenex.fragments.CompanionsPickerFragment;
import com.ralbenex.fragments.PayCreditsFragment;
import com.ralbenex.map.MyRideProgressLocationHandler;
import com.ralbenex.ride.MyFinishRideHandler;

import java.text.DecimalFormat;

public class RiderRideProgressActivity extends SpaceshipActivity implements RoutingListener {

	private GoogleMap map;
	private Ride ride;
	private MyRideProgressLocationHandler locationHandler;

	/**
	 * True shows kilometres from the location handler; false shows credits from the seat bookings.
	 */
	private Boolean showingDistance = true;
	private LatLng from;
	private LatLng to;

	private View.OnClickListener tapListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showingDistance = !showingDistance;
			updateDistanceUI();
		}
	};

	View.OnClickListener companionsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CompanionsPickerFragment pickerFragment = (CompanionsPickerFragment) getFragmentManager().findFragmentById(R.id.fragment_companions_picker);
			// The picker is made visible before it gets the current ride; onCreate hides it at the
			// start.
			pickerFragment.getView().setVisibility(View.VISIBLE);
			pickerFragment.setRide(ride);
		}
	};
	
	private View.OnClickListener finishListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MyFinishRideHandler handler = new MyFinishRideHandler(RiderRideProgressActivity.this , ride);
			try {
				// The loading state starts before the finish handler runs; if an exception occurs,
				// it is stopped and the error message is shown instead.
				getErrorFragment().startLoading();
				handler.handle(v);
			} catch (Exception e) {
				e.printStackTrace();
				getErrorFragment().stopLoading();
				getErrorFragment().setMessage(":(", "An unexpected error occurred. Please try again later");
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rider_ride_progress);
		map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		ride = (Ride) getIntent().getExtras().get("RIDE");
		Button companionsButton;
		// With no confirmed bookings, the companions button is hidden. It still gets its listener
		// below but stays invisible.
		if(ride.getConfirmedBookings().size() == 0) {
			companionsButton = (Button) findViewById(R.id.companions_button);
			companionsButton.setVisibility(View.GONE);
		}
		TextView distance = (TextView) findViewById(R.id.distance);
		distance.setOnClickListener(tapListener);
		TextView units = (TextView) findViewById(R.id.units);
		units.setOnClickListener(tapListener);
		companionsButton = (Button) findViewById(R.id.companions_button);
		companionsButton.setOnClickListener(companionsListener);
		Button finishButton = (Button) findViewById(R.id.finish_ride_button);
		finishButton.setOnClickListener(finishListener);
		CompanionsPickerFragment pickerFragment = (CompanionsPickerFragment) getFragmentManager().findFragmentById(R.id.fragment_companions_picker);
		// Both fragments start hidden; companionsListener shows the picker.
		pickerFragment.getView().setVisibility(View.GONE);
		PayCreditsFragment creditsFragment = (PayCreditsFragment) getFragmentManager().findFragmentById(R.id.fragment_pay_money);
		creditsFragment.getView().setVisibility(View.GONE);
		locationHandler = new MyRideProgressLocationHandler();
		try {
			// The handler is bound to the distance view; if it throws, the error is printed and
			// the screen carries on.
			locationHandler.handle(findViewById(R.id.distance));
		} catch (Exception e) {
			e.printStackTrace();
		}

		showRoute();
	}

	private void showRoute() {
		from = new LatLng(ride.getFromLat(),ride.getFromLng());
		to = new LatLng(ride.getToLat(),ride.getToLng());
		Routing routing = new Routing(Routing.TravelMode.DRIVING);
		routing.registerListener(this);
		routing.execute(from, to); 
	}

	public void updateLocation(Location location) {
		updateDistanceUI();
		// clear removes everything drawn so far, including the route line and endpoint markers.
		// After that only the rider marker remains, centred at zoom 15.
		map.clear();
		MarkerOptions riderMarker = new MarkerOptions();  
		LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
		riderMarker.position(position);
		riderMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.start_loc));
		map.addMarker(riderMarker);
		
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15));
	}

	private void updateDistanceUI() {
		if(showingDistance == false) {
			// Credits: 3.5 per km travelled by the booked seats
			double totalBookingDistance = 0;
			// Sums the distance of every seat booking, confirmed or not, and then divides by 1000
			// as the km branch does. For example, 4000 and 6000 give 10 × 3.5 = 35 Cr.
			for(SeatBooking booking: ride.getSeatBookings()) {
				totalBookingDistance += booking.getDistanceTravelled();
			}
			// The "#" pattern shows a whole number; "#.#" below shows at most one decimal, so
			// 12345 gives "12.3".
			DecimalFormat format = new DecimalFormat("#");
			TextView distance = (TextView) findViewById(R.id.distance);
			distance.setText("" + format.format((totalBookingDistance/1000.0) * 3.5));
			TextView units = (TextView) findViewById(R.id.units);
			units.setText("Cr.");
		} else {
			TextView distance = (TextView) findViewById(R.id.distance);
			DecimalFormat format = new DecimalFormat("#.#");
			distance.setText("" + format.format(locationHandler.getTotalDistance()/1000.0));
			TextView units = (TextView) findViewById(R.id.units);
			units.setText("km");
		}
	}

	public Ride getRide() {
		return ride;
		
	}

	@Override
	public void onRoutingFailure() {

	}

	@Override
	public void onRoutingStart() {

	}

	@Override
	public void onRoutingSuccess(Route route) {
		PolylineOptions mPolyOptions = getPolylineOptions(route);
		// This local map hides the field and is fetched again from the fragment.
		GoogleMap map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		PolylineOptions polyoptions = new PolylineOptions();
		polyoptions.color(Color.BLACK);
		polyoptions.width(10);
		polyoptions.addAll(mPolyOptions.getPoints());
		map.addPolyline(polyoptions);

		MarkerOptions fromOptions = new MarkerOptions();  
		fromOptions.position(from);
		fromOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.start_loc));
		
		map.addMarker(fromOptions);

		MarkerOptions toOptions = new MarkerOptions(); 
		toOptions.position(to);
		toOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.end_loc));
		map.addMarker(toOptions);

		LatLngBounds.Builder builder =  new LatLngBounds.Builder();
		builder.include(toOptions.getPosition());
		builder.include(fromOptions.getPosition());
		// After framing both endpoints with 30 pixels of padding, the camera scrolls 30 pixels
		// vertically.
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 30));
		map.moveCamera(CameraUpdateFactory.scrollBy(0, -30));
	}

	private PolylineOptions getPolylineOptions(Route route) {
		PolylineOptions mOptions = new PolylineOptions();
		for (LatLng point : route.getPoints()) {
			mOptions.add(point);
		}
		return mOptions;
	}

	/**
	 * Retry from the error screen repeats the finish-ride request through the finish button.
	 */
	@Override
	public void tryAgain() {
		super.tryAgain();
		// The finish listener runs again with the finish button as its view, after the parent's
		// retry handling.
		finishListener.onClick(findViewById(R.id.finish_ride_button));
	}
}
