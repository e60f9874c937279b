/*
 * Shows one ride's driving route on a map. onCreate loads the layout, turns off map gestures and
 * asks the routing library for a driving route between the ride's start and end coordinates. When
 * the route arrives, onRoutingSuccess draws it as a black line, adds start and end markers, frames
 * both points, shows the route distance and turns gestures back on. The ride field is set before
 * the request starts, and the success callback reads it again.
 */
package com.ralbenex.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.SSTextView;

import com.directions.route.Route;
import com.directions.route.Routing;
import com.directions.route.RoutingListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.spacehip.types.Ride;
import com.ralbenex.R;

public class RideDetailMapActivity extends SpaceshipActivity implements RoutingListener{

	private GoogleMap map;
	private Ride ride;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ride_detail_map);
		map = ((MapFragment) getFragmentManager().findFragmentById(R.id.ride_details_map_big)).getMap();
		UiSettings settings = map.getUiSettings();
		// Gestures stay off while the route loads; only onRoutingSuccess turns them back on.
		settings.setAllGesturesEnabled(false);
		showRouteOnMap();
	}

	private void showRouteOnMap() {
		// The ride comes from the "RIDE" extra and is kept in a field because onRoutingSuccess
		// rebuilds the endpoints from it.
		ride = (Ride) getIntent().getExtras().get("RIDE");
		LatLng from = new LatLng(ride.getFromLat(),ride.getFromLng());
		LatLng to = new LatLng(ride.getToLat(),ride.getToLng());
		Routing routing = new Routing(Routing.TravelMode.DRIVING);
		// The listener is registered before execute so the start, failure and success callbacks
		// reach this activity.
		routing.registerListener(this);
		routing.execute(from, to); 
	}

	/**
	 * Copies every route point, in order, into a new PolylineOptions; the caller uses only its
	 * point list.
	 */
	private PolylineOptions getPolylineOptions(Route route) {
		PolylineOptions mOptions = new PolylineOptions();
		for (LatLng point : route.getPoints()) {
			mOptions.add(point);
		}
		return mOptions;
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
		// Drawing the route polyline on the map
		PolylineOptions polyoptions = new PolylineOptions();
		polyoptions.color(Color.BLACK);
		polyoptions.width(10);
		// The route points go into a second options object that carries the colour and the
		// 10-pixel width.
		polyoptions.addAll(mPolyOptions.getPoints());
		map.addPolyline(polyoptions);
		LatLng from = new LatLng(ride.getFromLat(),ride.getFromLng());
		LatLng to = new LatLng(ride.getToLat(),ride.getToLng());

		MarkerOptions fromOptions = new MarkerOptions();  
		fromOptions.position(from);
		fromOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.start_loc));
		
		map.addMarker(fromOptions);

		MarkerOptions toOptions = new MarkerOptions(); 
		toOptions.position(to);
		toOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.end_loc));
		map.addMarker(toOptions);

		// The bounds cover only the two endpoints, and 200 is the padding in pixels around them.
		LatLngBounds.Builder builder =  new LatLngBounds.Builder();
		builder.include(toOptions.getPosition());
		builder.include(fromOptions.getPosition());
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200));

		// The route distance is shown exactly as Route.getDistance returns it.
		SSTextView textView = (SSTextView)findViewById(R.id.route_meta_text);

		textView.setText(route.getDistance());

		UiSettings uiSettings = map.getUiSettings();
		uiSettings.setAllGesturesEnabled(true);
	}
	
}
