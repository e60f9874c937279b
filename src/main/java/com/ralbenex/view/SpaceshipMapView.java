/*
 * Hosts from and to location fields and two my-location buttons, and reads an optional mapHint
 * attribute. Tapping a location field hands this view to a SelectLocationHandler. Tapping a
 * my-location button starts a MyLocationService with a from or to callback bound to this view, but
 * only when alertIfGPSNotEnabled returns false, and the constructor also starts one for the from
 * side. setFromAsMyLocation and setToAsMyLocation pass a location's coordinates and trimmed
 * address to RideUtils. The view must sit in a SpaceshipActivity, since the handlers and setters
 * cast its context to one.
 */
package com.ralbenex.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.location.Location;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SSTextView;

import com.ralbenex.R;
import com.ralbenex.activity.SpaceshipActivity;
import com.ralbenex.map.FromMyLocationCallback;
import com.ralbenex.map.MyLocationService;
import com.ralbenex.map.SelectLocationHandler;
import com.ralbenex.map.ToMyLocationCallback;
import com.ralbenex.utils.GeoUtils;
import com.ralbenex.utils.RideUtils;

import java.io.IOException;

public class SpaceshipMapView extends LinearLayout {

	private String mapHint;
	
	public SpaceshipMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflation has to come first because setupEventHandlers finds its children by id in the
		// inflated layout.
		setSpaceshipMapViewLayout();
		setupEventHandlers(context);
		setMapHint(getMapHintAttribute(attrs));
		new MyLocationService(context, new FromMyLocationCallback(this));
	}

	private void setSpaceshipMapViewLayout() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_spaceship_map, this, true);
	}
	
	private String getMapHintAttribute(AttributeSet attrs) {
		// The result is null when the attribute is absent.
		TypedArray typedArr = getContext().obtainStyledAttributes(attrs, R.styleable.SpaceshipMapView, 0 ,0);
		String mapHint = typedArr.getString(R.styleable.SpaceshipMapView_mapHint);
		// Recycling returns the TypedArray once the string has been read, so it must not be
		// touched afterwards.
		typedArr.recycle();
		return mapHint;
	}
	
	private void setupEventHandlers(Context context) {
		SSTextView fromTextView = (SSTextView) findViewById(R.id.from_location);
		SSTextView toTextView = (SSTextView) findViewById(R.id.to_location);
		
		
		fromTextView.setOnClickListener(mapListener);
		toTextView.setOnClickListener(mapListener);
		
		ImageView fromMyLocation = (ImageView) findViewById(R.id.my_location_from);
		fromMyLocation.setOnClickListener(fromMyLocationListener);
		
		ImageView toMyLocation = (ImageView) findViewById(R.id.my_location_to);
		toMyLocation.setOnClickListener(toMyLocationListener);
	}
	
	/**
	 * Listener fields are initialized after super() but before the constructor body, so they are
	 * already set when setupEventHandlers registers them.
	 */
	private final OnClickListener mapListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			SelectLocationHandler handler = new SelectLocationHandler(SpaceshipMapView.this);
			
			// Any failure while handling the selection is logged and swallowed, so the click never
			// throws out of the view.
			try {
				handler.handle(v);
			} catch (Exception e) {
				Log.e(SpaceshipMapView.class.getName(), e.getMessage(), e);
			}
		}
	};
	
	private OnClickListener fromMyLocationListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (!((SpaceshipActivity)v.getContext()).alertIfGPSNotEnabled())
				new MyLocationService(v.getContext(), new FromMyLocationCallback(SpaceshipMapView.this));
		}
	}; 
	
	private OnClickListener toMyLocationListener  = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (!((SpaceshipActivity)v.getContext()).alertIfGPSNotEnabled())
				new MyLocationService(v.getContext(), new ToMyLocationCallback(SpaceshipMapView.this));
		}
	};
	
	public void setFromAsMyLocation(Location location) throws IOException {
		RideUtils.setFromLocation((Activity) getContext(), location.getLatitude(), location.getLongitude(), GeoUtils.getTrimmedAddress((SpaceshipActivity)getContext(), location), true);
	}
	
	public void setToAsMyLocation(Location location) throws IOException {
		// A null location is ignored here, leaving the to location unchanged.
		if(location != null)
			RideUtils.setToLocation((Activity) getContext(), location.getLatitude(), location.getLongitude(), GeoUtils.getTrimmedAddress((SpaceshipActivity)getContext(), location), true);
	}
	
	public String getMapHint() {
		return mapHint;
	}

	public void setMapHint(String mapHint) {
		this.mapHint = mapHint;
	}

	
	
	
}
