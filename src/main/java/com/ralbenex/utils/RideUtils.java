/*
 * Keeps a ride's from and to locations in an activity's views, reads them back and converts a Ride
 * into a CreateRideForm. Coordinates, name and the my-location flag live in view tags keyed by
 * string resource ids, so the set and get methods must use the same four keys; the visible text is
 * only the name. The from and to setters look up fixed view ids, write the tags and then switch
 * the icon and colours between a light current-location look and a dark one. The reset methods
 * write placeholder text with null tags, and the string constants serve as keys for intent extras.
 */
package com.ralbenex.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SSTextView;
import android.widget.TextView;

import com.spacehip.types.CreateRideForm;
import com.spacehip.types.Ride;
import com.spacehip.types.RideLocation;
import com.ralbenex.R;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

@SuppressLint("SimpleDateFormat")
public class RideUtils {

	/**
	 * Shared Jackson mapper used by rideToCreateForm for its JSON round trip.
	 */
	private static final ObjectMapper mapper = new ObjectMapper();

	private static final int LIGHT_TEXT = Color
			.parseColor("#F2F2F2");
	private static final int DARK_TEXT = Color
			.parseColor("#666666");
	private static final int DARK_BACKGROUND = Color
			.parseColor("#4C4C4C");
	/**
	 * Alpha 00 makes this colour fully transparent, so the current-location look shows whatever
	 * lies behind the views.
	 */
	private static final int TRANSPARENT_WHITE = Color
			.parseColor("#00FFFFFF");
	
	public static final int RIDE_TAG = 1;
	
	/**
	 * Values compared with the VIEW_TAG extra by isFromView and isToView.
	 */
	public static final String FROM_LOCATION = "from_location";
	public static final String TO_LOCATION = "to_location";
	public static final String VIEW_TAG = "viewTag";
	public static final String PUBLISHED_RIDE = "PUBLISHED_RIDE";
	public static final String CREATE_RIDE_FORM = "CREATE_RIDE_FORM";
	public static final String RIDE = "RIDE";
	public static final String ROUTE = "ROUTE";
	public static final String RIDE_ID = "RIDE_ID";
	public static final String BOOKING = "BOOKING";

	
	/**
	 * Shows the name as text and stores coordinates, name and flag as tags under string resource
	 * ids; getLocationData reads the same four keys back.
	 */
	public static void setLocationData(TextView textView, Double latitude, Double longitude, String locationName, Boolean isMyLocation) {
		textView.setText(locationName);
		textView.setTag(R.string.lat, latitude);
		textView.setTag(R.string.lng, longitude);
		textView.setTag(R.string.location_name, locationName);
		textView.setTag(R.string.is_my_location, isMyLocation);
	}
	
	public static void setLocationData(EditText editText, Double latitude, Double longitude, String locationName, Boolean isMyLocation) {
		// Clears first and appends only a non-blank name, so a null or blank name leaves the field
		// empty while the tag still keeps the given value.
		editText.setText("");
		if(StringUtils.isNotBlank(locationName)){
			editText.append(locationName);
		}
		editText.setTag(R.string.lat, latitude);
		editText.setTag(R.string.lng, longitude);
		editText.setTag(R.string.location_name, locationName);
		editText.setTag(R.string.is_my_location, isMyLocation);
	}
	
	/**
	 * Coordinates and name stay null when never set, and a missing flag becomes false; the casts
	 * throw ClassCastException if other code stored a different type under these keys.
	 */
	public static RideLocation getLocationData(TextView textView) {
		Double latitude = (Double) textView.getTag(R.string.lat);
		Double longitude = (Double) textView.getTag(R.string.lng);
		String locationName = (String) textView.getTag(R.string.location_name);
		Boolean isMyLocation = (Boolean) textView.getTag(R.string.is_my_location);
		isMyLocation = isMyLocation == null? false : isMyLocation;
		return new RideLocation(latitude, longitude, locationName, isMyLocation);
	}
	
	public static RideLocation getLocationData(EditText editText) {
		Double latitude = (Double) editText.getTag(R.string.lat);
		Double longitude = (Double) editText.getTag(R.string.lng);
		String locationName = (String) editText.getTag(R.string.location_name);
		Boolean isMyLocation = (Boolean) editText.getTag(R.string.is_my_location);
		isMyLocation = isMyLocation == null? false : isMyLocation;
		return new RideLocation(latitude, longitude, locationName, isMyLocation);
	}
	
	/**
	 * Current-location look: light icon, transparent backgrounds and dark text.
	 */
	public static void setCurrentLocationLooks(ImageView myLocationIcon,
			SSTextView locationTextView, ImageView arrowImage) {

		myLocationIcon.setImageResource(R.drawable.maps_location_light);
		locationTextView.setBackgroundColor(TRANSPARENT_WHITE);
		locationTextView.setTextColor(DARK_TEXT);
		arrowImage.setBackgroundColor(TRANSPARENT_WHITE);

	}

	/**
	 * Look for any other location: the other icon, dark backgrounds and light text.
	 */
	public static void setNonCurrentLocationLooks(ImageView myLocationIcon,
			SSTextView fromLocation, ImageView fromArrow) {
		myLocationIcon.setImageResource(R.drawable.maps_location);
		fromLocation.setBackgroundColor(DARK_BACKGROUND);
		fromLocation.setTextColor(LIGHT_TEXT);
		fromArrow.setBackgroundColor(DARK_BACKGROUND);

	}

	public static void setFromLocation(Activity activity, RideLocation location) {
		setFromLocation(activity, location.getLatitude(), location.getLongitude(), location.getLocationName(), location.getIsMyLocation());
	}
	
	/**
	 * isMyLocation is unboxed for the branch, so it must not be null; it decides which of the two
	 * looks is applied.
	 */
	public static void setFromLocation(Activity activity, Double fromLat, Double fromLng, String fromLocationName, Boolean isMyLocation) {
		SSTextView fromTextView = (SSTextView) activity.findViewById(R.id.from_location);
		setLocationData(fromTextView, fromLat, fromLng, fromLocationName, isMyLocation);
		ImageView fromMyLocationIcon = (ImageView) activity.findViewById(R.id.my_location_from);
		ImageView fromArrow = (ImageView) activity.findViewById(R.id.from_arrow);

		if (isMyLocation) {
			RideUtils.setCurrentLocationLooks(fromMyLocationIcon, fromTextView, fromArrow);
		} else {
			RideUtils.setNonCurrentLocationLooks(fromMyLocationIcon, fromTextView, fromArrow);
		}
		
	}

	public static void setToLocation(Activity activity, RideLocation location) {
		setToLocation(activity, location.getLatitude(), location.getLongitude(), location.getLocationName(), location.getIsMyLocation());		
	}
	
	public static void setToLocation(Activity activity, Double toLat, Double toLng, String toLocationName, Boolean isMyLocation) {
		
		SSTextView toTextView = (SSTextView) activity.findViewById(R.id.to_location);
		setLocationData(toTextView, toLat, toLng, toLocationName, isMyLocation);
		ImageView toMyLocationIcon = (ImageView) activity.findViewById(R.id.my_location_to);
		ImageView toArrow = (ImageView) activity.findViewById(R.id.to_arrow);
		if (isMyLocation) {
			RideUtils.setCurrentLocationLooks(toMyLocationIcon, toTextView, toArrow);
		} else {
			RideUtils.setNonCurrentLocationLooks(toMyLocationIcon, toTextView, toArrow);
		}
		
	}
	
	/**
	 * Resets only when the from field currently holds the user's own location; a missing tag
	 * counts as not.
	 */
	public static void resetFromLocationIfMyLocation(Activity activity) {
		SSTextView fromTextView = (SSTextView) activity.findViewById(R.id.from_location);
		Boolean myLocation = (Boolean) fromTextView.getTag(R.string.is_my_location);
		if(myLocation!= null && myLocation) {
			resetFromLocation(activity);
 		}
	}
	
	public static void resetFromLocation(Activity activity) {
		ImageView fromMyLocationIcon = (ImageView) activity.findViewById(R.id.my_location_from);
		SSTextView fromTextView = (SSTextView) activity.findViewById(R.id.from_location);
		ImageView fromArrow = (ImageView) activity.findViewById(R.id.from_arrow);
		// Placeholder text "FROM" with null tags, so getLocationData then yields null coordinates
		// and a false flag.
		setLocationData(fromTextView, null, null, "FROM", null);
		setNonCurrentLocationLooks(fromMyLocationIcon, fromTextView, fromArrow);
	}
	
	public static void resetToLocationIfMyLocation(Activity activity) {
		SSTextView toTextView = (SSTextView) activity.findViewById(R.id.to_location);
		Boolean myLocation = (Boolean) toTextView.getTag(R.string.is_my_location);
		if(myLocation!= null && myLocation) {
			resetToLocation(activity);
 		}
	}
	
	public static void resetToLocation(Activity activity) {
		ImageView toMyLocationIcon = (ImageView) activity.findViewById(R.id.my_location_to);
		SSTextView toTextView = (SSTextView) activity.findViewById(R.id.to_location);
		ImageView toArrow = (ImageView) activity.findViewById(R.id.to_arrow);
		setLocationData(toTextView, null, null, "TO", null);
		setNonCurrentLocationLooks(toMyLocationIcon, toTextView, toArrow);
	}


	/**
	 * The intent must carry a VIEW_TAG extra; with no extras or no such key the call throws
	 * NullPointerException.
	 */
	public static boolean isFromView(Intent intent) {
		return intent.getExtras().get(VIEW_TAG).equals(FROM_LOCATION);
	}
	
	public static boolean isToView(Intent intent) {
		return intent.getExtras().get(VIEW_TAG).equals(TO_LOCATION);
	}

	/**
	 * Returns "" for null, empty or whitespace-only input and the string unchanged otherwise, so "
	 * " becomes "".
	 */
	public static String getEmptyIfNull(String anyString) {
		return StringUtils.isBlank(anyString)? "" : anyString;
	}

	/**
	 * Copies matching properties by writing the ride to JSON and reading it back as a form, then
	 * fills in the parts whose shape differs: both locations, flagged as not the user's own, and
	 * the ride time split into calendar fields. By default Jackson rejects JSON properties the
	 * form does not declare, so the two types must stay compatible.
	 */
	public static CreateRideForm rideToCreateForm(Ride ride) throws JsonGenerationException, JsonMappingException, IOException {
		String rideStr = mapper.writeValueAsString(ride);
		CreateRideForm form = mapper.readValue(rideStr, CreateRideForm.class);
		Log.v("ride", ride.toString());
		form.setFromLocation(new RideLocation(ride.getFromLat(), ride.getFromLng(), ride.getFromPlace(), false));
		form.setToLocation(new RideLocation(ride.getToLat(), ride.getToLng(), ride.getToPlace(), false));
		// The ride time is read as epoch milliseconds here.
		form.setRideTimeStruct(TimeUtils.epochToRideTime(ride.getRideTime()));
		return form;
	}
}
