/*
 * Base activity that takes results from a location picker started with MAP_REQUEST_CODE. On
 * RESULT_OK it stores the returned from and to locations through RideUtils, skipping any that are
 * not valid. A cancelled result is only logged.
 */
package com.ralbenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.spacehip.types.RideLocation;
import com.ralbenex.utils.RideUtils;

public class SpaceshipMapActivity extends SpaceshipActivity {

	public static final int MAP_REQUEST_CODE = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.v(SpaceshipMapActivity.class.getName(), "Here" + requestCode);
		if(requestCode == MAP_REQUEST_CODE) {
			if(resultCode == RESULT_OK) {
				handleSuccessLocationResult(intent);
			} else if(resultCode == RESULT_CANCELED) {
				Log.v(SpaceshipMapActivity.class.getName(), "Backbuttom Pressed");
			}
		}
	}

	private void handleSuccessLocationResult(Intent intent) {
		// The order of the two setters is reversed when RideUtils.isFromView is true for the
		// result, so "to" is stored first.
		if(RideUtils.isFromView(intent)) {
			handleToLocation(intent.getExtras());
			handleFromLocation(intent.getExtras());
		} else {
			handleFromLocation(intent.getExtras());
			handleToLocation(intent.getExtras());
		}
	}

	private void handleToLocation(Bundle result) {
		// The extras must hold a RideLocation under "to_location"; it is stored only when isValid
		// returns true.
		RideLocation location = (RideLocation) result.get("to_location");	
		if(location.isValid())
			RideUtils.setToLocation(this, location);
	}

	private void handleFromLocation(Bundle result) {
		RideLocation location = (RideLocation) result.get("from_location");
		if(location.isValid())
			RideUtils.setFromLocation(this, location);
	}
}
