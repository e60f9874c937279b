/*
 * The handler builds the extras for MapActivity. mapHint is added only when it is not blank, the
 * from and to RideLocation values are read from the two text views, and a viewTag names the tapped
 * field.
 */
package com.ralbenex.map;

import android.app.Activity;
import android.view.View;
import android.widget.SSTextView;

import com.google.common.collect.Maps;
import com.spacehip.types.RideLocation;
import com.ralbenex.IViewHandler;
import com.ralbenex.R;
import com.ralbenex.activity.MapActivity;
import com.ralbenex.activity.SpaceshipMapActivity;
import com.ralbenex.utils.IntentUtils;
import com.ralbenex.utils.RideUtils;
import com.ralbenex.view.SpaceshipMapView;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Opens MapActivity for a result with request code MAP_REQUEST_CODE. It passes the current from and to locations
 * and which field was tapped.
 */
public class SelectLocationHandler implements IViewHandler {

    private SpaceshipMapView mapView;

    public SelectLocationHandler(SpaceshipMapView mapView) {
        super();
        this.mapView = mapView;
    }

    @Override
    public void handle(View v) throws Exception {
        Activity ctx = (Activity) v.getContext();
        Map<String, Serializable> params = getContextToPassToMapActivity(ctx);
        // Any view other than from_location is tagged to_location, whatever its id.
        if (v.getId() == R.id.from_location) {
            params.put("viewTag", "from_location");
        } else {
            params.put("viewTag", "to_location");
        }
        IntentUtils.moveForResult(ctx, MapActivity.class, params, SpaceshipMapActivity.MAP_REQUEST_CODE);
    }

    private Map<String, Serializable> getContextToPassToMapActivity(Activity ctx) {
        Map<String, Serializable> params = Maps.newHashMap();
        if (StringUtils.isNotBlank(mapView.getMapHint())) {
            params.put("mapHint", mapView.getMapHint());
        }
        // Both fields must exist in the calling activity as SSTextView instances, or the lookup or
        // the cast fails.
        SSTextView fromTextView = (SSTextView) ctx.findViewById(R.id.from_location);
        RideLocation fromLocation = RideUtils.getLocationData(fromTextView);
        params.put("from_location", fromLocation);
        SSTextView toTextView = (SSTextView) ctx.findViewById(R.id.to_location);
        RideLocation toLocation = RideUtils.getLocationData(toTextView);
        params.put("to_location", toLocation);
        return params;
    }
}
