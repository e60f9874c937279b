/*
 * Turns the find-ride form into a CreateRideForm and opens the results screen with it under the
 * key CREATE_RIDE_FORM, where SearchRideHandler reads it back. getRideFromActivity fills the form
 * from the two location views and the ride type and time control. It throws as soon as a location
 * is invalid, and handle then catches the exception, so the screen does not move.
 */
package com.ralbenex.find;

import android.view.View;
import android.widget.SSTextView;

import com.google.common.collect.Maps;
import com.spacehip.types.CreateRideForm;
import com.ralbenex.IViewHandler;
import com.ralbenex.R;
import com.ralbenex.activity.FindRideActivity;
import com.ralbenex.activity.FindRideResultsActivity;
import com.ralbenex.utils.IntentUtils;
import com.ralbenex.utils.RideUtils;
import com.ralbenex.view.SpaceshipRideTypeAndTimeView;

import java.io.Serializable;
import java.util.Map;

/**
 * This class handles finding rides
 */
public class FindRideHandler implements IViewHandler {

	@Override
	public void handle(View view) throws Exception {
		try {
			FindRideActivity activity = (FindRideActivity) view.getContext();
			CreateRideForm form = getRideFromActivity(activity);
			Map<String, Serializable> extras = Maps.newHashMap();
			extras.put("CREATE_RIDE_FORM", form);
			System.out.println(form);
			IntentUtils.move(activity, FindRideResultsActivity.class, extras);
		} catch (Exception e) {
			// Invalid locations are ignored and the user stays on the form
		}
	}

	private CreateRideForm getRideFromActivity(FindRideActivity activity) {
		CreateRideForm ride = new CreateRideForm();
		SSTextView fromlocationView = (SSTextView) activity.findViewById(R.id.from_location);
		SSTextView tolocationView = (SSTextView) activity.findViewById(R.id.to_location);
		ride.setFromLocation(RideUtils.getLocationData(fromlocationView));
		// The from location is checked before the to location is read, so when both are invalid
		// only the first throw happens.
		if (!ride.getFromLocation().isValid()) {
			throw new RuntimeException("FromLocaiton is not valid");
		}
		ride.setToLocation(RideUtils.getLocationData(tolocationView));
		if (!ride.getToLocation().isValid()) {
			throw new RuntimeException("ToLocaiton is not valid");
		}
		SpaceshipRideTypeAndTimeView typeAndTimeView = (SpaceshipRideTypeAndTimeView) activity
				.findViewById(R.id.find_ride_type_time_controls);
		// The type is stored as the control's short string; SearchRideHandler compares it with
		// "single" to choose an exact-time search.
		ride.setRideType(typeAndTimeView.getRideTypeSmallStr());
		ride.setRideTimeStruct(typeAndTimeView.getRideTime());
		return ride;
	}
}
