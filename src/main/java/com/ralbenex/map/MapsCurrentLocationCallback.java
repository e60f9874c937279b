/*
 * Writes a device location into the from or to autocomplete field of a MapActivity, then recenters
 * the map on it and hides the soft keyboard. setCurrentLocation fills the field first and draws
 * the map second. An IOException from address lookup therefore skips both the map update and the
 * keyboard hiding, and is reported to Flurry instead.
 */
package com.ralbenex.map;

import android.location.Location;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralbenex.R;
import com.ralbenex.activity.MapActivity;
import com.ralbenex.network.request.ISpaceshipLocationCallback;
import com.ralbenex.utils.GeoUtils;
import com.ralbenex.utils.RideUtils;

import java.io.IOException;

public class MapsCurrentLocationCallback implements ISpaceshipLocationCallback {

    private MapActivity activity;
    private boolean isFrom;

    /**
     * isFrom picks the field: true writes from_location, false writes to_location.
     */
    public MapsCurrentLocationCallback(MapActivity activity, boolean isFrom) {
        super();
        this.activity = activity;
        this.isFrom = isFrom;
    }

    @Override
    public void callback(Location location) {
        try {
            setCurrentLocation(location);
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } catch (IOException e) {
            FlurryAgent.onError("Exception getting current Location", e.getMessage(), e);
        }
    }

    private void setCurrentLocation(Location location) throws IOException {
        if (isFrom)
            showFromCurrentLocation(location);
        else
            showToCurrentLocation(location);
        setCurrentLocationOnTheMap(location);
    }

    /**
     * A null location or an unavailable map leaves the map untouched. clear() removes earlier
     * markers, so only one "You Are Here!" marker remains. The camera jumps to zoom 13 and then
     * animates to zoom 15 over 500 ms.
     */
    private void setCurrentLocationOnTheMap(Location location) {
        if (location != null) {
            if (activity.getMap() != null) {
                LatLng locationOnMap = new LatLng(location.getLatitude(), location.getLongitude());
                GoogleMap map = activity.getMap();
                map.clear();
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(locationOnMap, 13));
                map.animateCamera(CameraUpdateFactory.zoomTo(15), 500, null);
                map.addMarker(new MarkerOptions().position(locationOnMap)
                        .title("You Are Here!"));
            }
        }
    }

    private void showFromCurrentLocation(Location location) throws IOException {
        AutoCompleteTextView editText = (AutoCompleteTextView) activity
                .findViewById(R.id.from_location);
        String localityString = GeoUtils.getTrimmedAddress(activity, location);
        // If no address is found, the field keeps its previous text and coordinates. The field is
        // still updated when the map is not, because these steps do not depend on each other.
        if (localityString != null)
            RideUtils
                    .setLocationData(editText, location.getLatitude(), location.getLongitude(), localityString, true);
    }

    private void showToCurrentLocation(Location location) throws IOException {
        AutoCompleteTextView editText = (AutoCompleteTextView) activity
                .findViewById(R.id.to_location);
        String localityString = GeoUtils.getTrimmedAddress(activity, location);
        if (localityString != null)
            RideUtils
                    .setLocationData(editText, location.getLatitude(), location.getLongitude(), localityString, true);
    }

}
