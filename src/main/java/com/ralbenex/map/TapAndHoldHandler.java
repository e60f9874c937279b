/*
 * Reverse-geocodes a map position into a short address and writes it, with its coordinates, into
 * the from or to autocomplete field. It then hides the keyboard and animates the map pin to the
 * position. An IOException from the address lookup is logged, and in that case the keyboard and
 * pin steps are skipped.
 */
package com.ralbenex.map;

import android.app.Activity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.ralbenex.ILocationHandler;
import com.ralbenex.R;
import com.ralbenex.activity.MapActivity;
import com.ralbenex.utils.GeoUtils;
import com.ralbenex.utils.RideUtils;

import java.io.IOException;

public class TapAndHoldHandler implements ILocationHandler {

	private MapActivity activity;
	private boolean isFrom;

	/**
	 * The activity must be a MapActivity. A null isFrom throws NullPointerException when it is
	 * unboxed.
	 */
	public TapAndHoldHandler(Activity activity, Boolean isFrom) {
		this.activity = (MapActivity) activity;
		this.isFrom = isFrom;
	}

	@Override
	public void handle(LatLng latLngLocation) throws Exception {
		try {
			if (isFrom)
				showFromLocation(latLngLocation);
			else
				showToLocation(latLngLocation);
			activity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			GoogleMap map = GeoUtils.getMap(activity);
			GeoUtils.animatePinToLocation(map, latLngLocation);
		} catch (IOException e) {
			Log.e(activity.getClass().getName(), e.getMessage(), e);
		}
	}

	private void showToLocation(LatLng location) throws IOException {
		AutoCompleteTextView editText = (AutoCompleteTextView) activity
				.findViewById(R.id.to_location);
		String localityString = GeoUtils.getTrimmedAddress(activity,
				location.latitude, location.longitude);
		// The final flag is false here, whereas the current-location path passes true.
		RideUtils.setLocationData(editText, location.latitude,
				location.longitude, localityString, false);
	}

	private void showFromLocation(LatLng location) throws IOException {
		AutoCompleteTextView editText = (AutoCompleteTextView) activity
				.findViewById(R.id.from_location);
		String localityString = GeoUtils.getTrimmedAddress(activity,
				location.latitude, location.longitude);
		 RideUtils.setLocationData(editText, location.latitude, location.longitude,
				 localityString, false);
	}

}
