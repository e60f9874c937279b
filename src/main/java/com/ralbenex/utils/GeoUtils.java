/*
 * Turns coordinates into short English address strings and place names into addresses through the
 * platform Geocoder, and places or animates one marker on a Google map. The address path chains:
 * the Location overload unpacks coordinates, the coordinate overload asks the geocoder for one
 * result and joins its non-blank parts. Lookup by name retries with ever shorter comma-separated
 * names until something matches. Both map helpers clear the map before adding their marker, and
 * the drop animation is driven by a Handler on the calling thread.
 */
package com.ralbenex.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.ralbenex.R;
import com.ralbenex.activity.SpaceshipActivity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class GeoUtils {

	/**
	 * A null location returns null without any geocoder call; otherwise the coordinates go to the
	 * overload below.
	 */
	public static String getTrimmedAddress(SpaceshipActivity context, Location location) throws IOException{
		if (location == null) return null;
		return getTrimmedAddress(context, location.getLatitude(), location.getLongitude());
	}
	
	/**
	 * Joins the second address line, the sub-locality and the locality with ", ", skipping blank
	 * parts; for example "12 Main St" with a blank sub-locality and locality "Springfield" gives
	 * "12 Main St, Springfield". If all three are blank the result is an empty string.
	 */
	public static String getTrimmedAddress(SpaceshipActivity context, Double lat, Double lng) throws IOException{
		Address address = getAddressFromLocation(context, lat, lng);
		StringBuilder stringBuilder = new StringBuilder();
		if (StringUtils.isNotBlank(address.getAddressLine(1))) {
			stringBuilder.append(address.getAddressLine(1));
			System.out.println(address.getAddressLine(0).charAt(0));
		}
		if (StringUtils.isNotBlank(address.getSubLocality())) {
			// The separator is added only when something is already in the builder, so the result
			// never starts with a comma.
			stringBuilder.append(stringBuilder.length() > 0 ? ", " : "").append(address.getSubLocality());
		}
		
		if (StringUtils.isNotBlank(address.getLocality())) {
			stringBuilder.append(stringBuilder.length() > 0 ? ", " : "").append(address.getLocality());
		}
		return stringBuilder.toString();
	}
	
	public static Address getAddressFromLocation(Context context, Double lat, Double lng) throws IOException{
		// Locale.ENGLISH sets the language of the returned address text whatever the device locale
		// is.
		Geocoder geoCoder = new Geocoder(context, Locale.ENGLISH);
		// Asks for at most one result and takes the first.
		return geoCoder.getFromLocation(lat, lng, 1).get(0);
	}
	
	public static Address getAddressFromLocationName(Context context, String locationName) throws IOException{
		Log.v(context.getClass().getName(), "Location Name" + locationName);
		Geocoder geoCoder = new Geocoder(context, Locale.ENGLISH);
		return getAddressFromLocationRecursiveStripping(locationName, geoCoder);
	}

	/**
	 * progressively strip off the last part from comma separated location name 
	 * */
	private static Address getAddressFromLocationRecursiveStripping(String locationName, Geocoder geoCoder) throws IOException {
		// The full name is tried first; the name is shortened only when this returns no match.
		List<Address> addressList = geoCoder.getFromLocationName(locationName, 1);
		Address address;
		if(addressList.size() < 1){
			//make a sub location string and try again 
			List<String> locationPartsList = Lists.newArrayList(Splitter.on(',').trimResults().omitEmptyStrings().split(locationName));
			// With fewer than two non-empty parts there is nothing left to strip, so the search
			// ends with null.
			if(locationPartsList.size() < 2){
				address = null;
			} else {
				// Drops the last part and retries; for example "Cafe, Elm Street, Springfield"
				// becomes "Cafe,Elm Street", then "Cafe", and null comes back if "Cafe" also finds
				// nothing. Each call removes one part, so the recursion depth is at most the
				// number of parts.
				List<String> locationPartsSubList = locationPartsList.subList(0, locationPartsList.size() - 1);
				String locationSubName = Joiner.on(',').skipNulls().join(locationPartsSubList);
				address = getAddressFromLocationRecursiveStripping(locationSubName,  geoCoder);
			}
		} else {
			address = addressList.get(0);
		}
		return address;
	}

	/**
	 * Finds the MapFragment with id map in the activity's layout and returns its map; the layout
	 * must hold that fragment.
	 */
	public static GoogleMap getMap(Activity activity) {
		MapFragment mapFragment = (MapFragment) activity.getFragmentManager().findFragmentById(R.id.map);
		return mapFragment.getMap();
	}
	
	/**
	 * Jumps straight to zoom 13 centred on the point, then animates in to zoom 15 over 500 ms.
	 */
	public static void setLocationOnTheMap(GoogleMap map, LatLng latLng) {
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
		// Zoom in, animating the camera.
		map.animateCamera(CameraUpdateFactory.zoomTo(15), 500, null);
		// Clearing removes every earlier marker and shape, so only the new marker remains.
		map.clear();
		map.addMarker(new MarkerOptions().position(latLng).title("You Are Here!1")); 
	}

	/**
	 * Drops a marker onto the point: it starts 300 screen pixels above the target and falls onto
	 * it with a bounce timed against 500 ms.
	 */
	public static void animatePinToLocation(GoogleMap map, final LatLng latLng) {
		map.clear();
		final Marker m = map.addMarker(new MarkerOptions().position(latLng).title("You Are Here!1")); 
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		// The start point is taken through the current projection, so the drop height is measured
		// in screen pixels, not in degrees.
		final Projection proj = map.getProjection();
		Point startPoint = proj.toScreenLocation(latLng);
		startPoint.offset(0, -300);
		final LatLng startLatLng = proj.fromScreenLocation(startPoint);
		final Interpolator interpolator = new BounceInterpolator();

		// Each run blends start and target by t; t of 0 puts the marker at the start point and t
		// of 1 puts it exactly on the target.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Log.v("Posting here", latLng.latitude + "->" + latLng.longitude);
				long elapsed = SystemClock.uptimeMillis() - start;
				float t = interpolator.getInterpolation(elapsed / 500F );
				double lng = t * latLng.longitude + (1 - t) * startLatLng.longitude;
				double lat = t * latLng.latitude + (1 - t) * startLatLng.latitude;
				m.setPosition(new LatLng(lat, lng));

				// Reschedules itself about every 16 ms, roughly one frame, until t reaches 1.0.
				if (t < 1.0) {
					handler.postDelayed(this, 16);
				} 
			}
		});

	}
}
