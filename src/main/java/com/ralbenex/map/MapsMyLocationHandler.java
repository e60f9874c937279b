/*
 * On a view event, starts a one-shot current-location lookup whose result fills the from or to
 * field. RideUtils.isFromView on the activity's intent chooses the field.
 */
package com.ralbenex.map;

import android.view.View;

import com.ralbenex.IViewHandler;
import com.ralbenex.activity.MapActivity;
import com.ralbenex.utils.RideUtils;

public class MapsMyLocationHandler implements IViewHandler {

	@Override
	public void handle(View v) throws Exception {
		// The view must belong to a MapActivity, or this cast throws ClassCastException.
		MapActivity activity = (MapActivity) v.getContext();
		new MyLocationService(activity, 
		        new MapsCurrentLocationCallback(activity, 
		            RideUtils.isFromView(activity.getIntent())));
	}

    
}
