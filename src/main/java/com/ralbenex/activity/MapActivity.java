/*
 * Map screen for choosing either the start or the destination of a ride. The launching intent's
 * extras decide which side is being edited, through RideUtils.isFromView and isToView, and supply
 * both current RideLocation values plus a hint text. The user can pick a place from an
 * autocomplete list, long-press the map or tap the my-location icon. Each pick is stored in the
 * matching text field through RideUtils.setLocationData. On confirm, the activity returns
 * RESULT_OK with the original extras, the edited side's location taken from its field, and a
 * viewTag naming that side. Back returns RESULT_CANCELED.
 */
package com.ralbenex.activity;

import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SSTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.spacehip.types.RideLocation;
import com.ralbenex.R;
import com.ralbenex.map.MapsMyLocationHandler;
import com.ralbenex.map.PlacesAutoCompleteAdapter;
import com.ralbenex.map.TapAndHoldHandler;
import com.ralbenex.utils.GeoUtils;
import com.ralbenex.utils.RideUtils;

import java.io.IOException;

/**
 * Implements OnItemClickListener so both autocomplete fields can share onItemClick as their
 * selection handler.
 */
public class MapActivity extends SpaceshipActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // The fields are filled from the intent extras once, so a later resume keeps the place
        // that the user picked.
        setView();
    }


    /**
     * Runs on every resume. The hint is reset from the extras, the map is initialized again and
     * the click handlers are attached again, so the extras must stay non-null for the activity's
     * whole life.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TextView mapHint = (TextView) findViewById(R.id.map_hint);
        mapHint.setText((String) getIntent().getExtras().get(MapActivity.MAP_HINT));
        initializeMap(R.id.map);
        setupEventHandlers();
    }

    @Override
    protected void initializeMap(int mapIdInLayoutXml) {
        super.initializeMap(mapIdInLayoutXml);
        // The map may be null here, and in that case no long-press listener is attached.
        GoogleMap map = waitAndGetMap();
        if (map != null) {
            map.setOnMapLongClickListener(tapAndHoldListener);
            map.getUiSettings().setZoomControlsEnabled(false);
        }
    }

    private void setupEventHandlers() {
        ImageView myLocation = (ImageView) findViewById(R.id.my_location_maps);
        myLocation.setOnClickListener(myLocationListener);

        SSTextView confirmLocation = (SSTextView) findViewById(R.id.confirm_location);
        confirmLocation.setOnClickListener(confirmListener);

        ImageView clearFrom = (ImageView) findViewById(R.id.clear_from);
        clearFrom.setOnClickListener(clearListener);

        ImageView clearTo = (ImageView) findViewById(R.id.clear_to);
        clearTo.setOnClickListener(clearListener);
    }

    /**
     * Builds the result: all incoming extras are copied first, then the edited side's location is
     * replaced with the field's current data. Example: when opened for the start location, the
     * result carries the new from_location, the unchanged to_location from the original extras,
     * and viewTag "from_location".
     */
    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MapActivity activity = ((MapActivity) view.getContext());
            activity.setResult(RESULT_OK);
            Intent intent = new Intent();
            setExtraParams(activity, intent);
            MapActivity.this.setResult(RESULT_OK, intent);
            activity.finish();
        }

        private void setExtraParams(MapActivity activity, Intent intent) {
            intent.putExtras(activity.getIntent().getExtras());
            // Any intent that is not a from-view falls through to the destination branch.
            if (RideUtils.isFromView(activity.getIntent())) {
                AutoCompleteTextView fromTextView = (AutoCompleteTextView) activity.findViewById(R.id.from_location);
                RideLocation rideLocation = RideUtils.getLocationData(fromTextView);
                intent.putExtra("from_location", rideLocation);
                intent.putExtra("viewTag", "from_location");
            } else {
                AutoCompleteTextView toTextView = (AutoCompleteTextView) activity.findViewById(R.id.to_location);
                RideLocation rideLocation = RideUtils.getLocationData(toTextView);
                intent.putExtra("to_location", rideLocation);
                intent.putExtra("viewTag", "to_location");
            }
        }
    };

    /**
     * The location handler runs only when alertIfGPSNotEnabled returns false. Exceptions are only
     * logged, so the user sees no message.
     */
    private View.OnClickListener myLocationListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                boolean gpsNotEnabled = ((SpaceshipActivity)view.getContext()).alertIfGPSNotEnabled();
                if(!gpsNotEnabled)
                    new MapsMyLocationHandler().handle(view);
            } catch (Exception e) {
                Log.e(MapActivity.class.getName(), e.getMessage(), e);
            }

        }
    };

    /**
     * Passes whether the start side is being edited, so the handler knows which field to fill from
     * the long-pressed point.
     */
    private GoogleMap.OnMapLongClickListener tapAndHoldListener = new GoogleMap.OnMapLongClickListener() {
        @Override
        public void onMapLongClick(LatLng latLng) {
            try {
                new TapAndHoldHandler(MapActivity.this, RideUtils.isFromView(MapActivity.this.getIntent())).handle(latLng);
            } catch (Exception e) {
                Log.e(MapActivity.class.getName(), e.getMessage(), e);
            }

        }
    };

    /**
     * Both clear icons share this listener. It depends on the layout: the icon's parent must be a
     * LinearLayout whose first child is the text field. The field is reset to 0,0 with an empty
     * name and is not marked as my-location, and the keyboard is then forced open on it.
     */
    private View.OnClickListener clearListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LinearLayout parentLayout = (LinearLayout) view.getParent();
            AutoCompleteTextView editTextView = (AutoCompleteTextView) parentLayout.getChildAt(0);
            RideUtils.setLocationData(editTextView, 0D, 0D, "", false);
            InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            mgr.showSoftInput(editTextView, InputMethodManager.SHOW_FORCED);
            editTextView.requestFocus();
        }
    };

    /**
     * Both fields are filled from the extras, but only the visible side moves the map. If the
     * intent marks neither side, both layouts keep their XML visibility and neither field is
     * filled. Adapters and the item listener are attached to both fields either way.
     */
    private void setView() {
        LinearLayout fromView = (LinearLayout) findViewById(R.id.from_layout);
        LinearLayout toView = (LinearLayout) findViewById(R.id.to_layout);
        if (RideUtils.isFromView(getIntent())) {
            fromView.setVisibility(View.VISIBLE);
            toView.setVisibility(View.GONE);
            populateToFieldAndShowLocation(false);
            populateFromFieldAndShowLocation(true);
        } else if(RideUtils.isToView(getIntent())) {
            fromView.setVisibility(View.GONE);
            toView.setVisibility(View.VISIBLE);
            populateToFieldAndShowLocation(true);
            populateFromFieldAndShowLocation(false);
        }

        AutoCompleteTextView fromAutoCompView = (AutoCompleteTextView) findViewById(R.id.from_location);
        fromAutoCompView.setAdapter(new PlacesAutoCompleteAdapter(this, R.layout.list_item));
        fromAutoCompView.setOnItemClickListener(this);
        AutoCompleteTextView toAutoCompView = (AutoCompleteTextView) findViewById(R.id.to_location);
        toAutoCompView.setAdapter(new PlacesAutoCompleteAdapter(this, R.layout.list_item));
        toAutoCompView.setOnItemClickListener(this);

    }

    /**
     * Requires a "from_location" extra. When both coordinates are null, the my-location action
     * runs as if its icon had been tapped; otherwise the map is centred on the stored point.
     */
    private void populateFromFieldAndShowLocation(Boolean isShowLocation) {
        RideLocation location = (RideLocation) getIntent().getExtras().get("from_location");
        AutoCompleteTextView editText = (AutoCompleteTextView) findViewById(R.id.from_location);
        RideUtils.setLocationData(editText, location.getLatitude(), location.getLongitude(), location.getLocationName(), location.getIsMyLocation());
        if(isShowLocation) {
            if(location.getLatitude() == null && location.getLongitude() == null){
                myLocationListener.onClick(findViewById(R.id.my_location_maps));
            } else {
                GoogleMap map = GeoUtils.getMap(this);
                GeoUtils.setLocationOnTheMap(map, new LatLng(location.getLatitude(), location.getLongitude()));
            }
        }
    }

    /**
     * Requires a "to_location" extra and behaves the same way as the start-side version, using the
     * destination field.
     */
    private void populateToFieldAndShowLocation(Boolean isShowLocation) {
        RideLocation location = (RideLocation) getIntent().getExtras().get("to_location");
        AutoCompleteTextView editText = (AutoCompleteTextView) findViewById(R.id.to_location);
        RideUtils.setLocationData(editText, location.getLatitude(), location.getLongitude(), location.getLocationName(), location.getIsMyLocation());
        if(isShowLocation) {
            if(location.getLatitude() == null && location.getLongitude() == null){
                myLocationListener.onClick(findViewById(R.id.my_location_maps));
            } else {
                GoogleMap map = GeoUtils.getMap(this);
                GeoUtils.setLocationOnTheMap(map, new LatLng(location.getLatitude(), location.getLongitude()));
            }
        }
    }

    /**
     * Marks the result as cancelled and hides the keyboard for both fields, since either one may
     * hold focus.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(findViewById(R.id.from_location).getWindowToken(), 0);
        imm.hideSoftInputFromWindow(findViewById(R.id.to_location).getWindowToken(), 0);
        finish();
    }

    /**
     * Geocodes the chosen suggestion, fills the field for the side being edited, hides its
     * keyboard and moves the map to the point. An IOException gets a connection toast, and any
     * other exception gets a generic retry toast; both are logged and reported to Flurry.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        MapActivity activity = (MapActivity) view.getContext();
        String locationName = (String) adapterView.getItemAtPosition(position);
        try {
            Address address = GeoUtils.getAddressFromLocationName(activity, locationName);
            LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
            if (RideUtils.isFromView(activity.getIntent())) {
                showFromLocation(latLng, locationName);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(findViewById(R.id.from_location).getWindowToken(), 0);
            } else {
                showToLocation(latLng, locationName);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(findViewById(R.id.to_location).getWindowToken(), 0);
            }

            setCurrentLocationOnTheMap(latLng);
        } catch (IOException e) {
            Log.e(this.getClass().getName(), e.getMessage(), e);
            FlurryAgent.onError(e.getMessage(), e.getMessage(), e.getClass().getName());
            Toast.makeText(this, "Error! Please check your internet connection", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e(this.getClass().getName(), e.getMessage(), e);
            FlurryAgent.onError(e.getMessage(), e.getMessage(), e.getClass().getName());
            Toast.makeText(this, "Could not select the location. Try Again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears earlier markers, jumps to zoom 13 on the point, animates to zoom 15 over 500 ms and
     * then adds a single marker.
     */
    private void setCurrentLocationOnTheMap(LatLng latLng) {
        GoogleMap map = getMap();
        map.clear();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
        map.animateCamera(CameraUpdateFactory.zoomTo(15), 500, null);
        map.addMarker(new MarkerOptions().position(latLng).title("You Are Here!1"));
    }

    /**
     * A place picked from the list is stored with isMyLocation false, and the keyboard is kept
     * hidden afterwards.
     */
    private void showFromLocation(LatLng latLng, String locationName) throws IOException {
        AutoCompleteTextView editText = (AutoCompleteTextView) findViewById(R.id.from_location);
        RideUtils.setLocationData(editText, latLng.latitude, latLng.longitude, locationName, false);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Same as showFromLocation, but for the destination field.
     */
    private void showToLocation(LatLng latLng, String locationName) throws IOException {
        AutoCompleteTextView editText = (AutoCompleteTextView) findViewById(R.id.to_location);
        RideUtils.setLocationData(editText, latLng.latitude, latLng.longitude, locationName, false);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public static final String LOCATION_TEXT = "locationText";
    /**
     * Extra key for the hint text that onResume shows above the map.
     */
    public static final String MAP_HINT = "mapHint";
}
