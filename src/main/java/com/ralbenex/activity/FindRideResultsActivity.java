/*
 * Results screen for a ride search. On create it shows the searched pickup, destination and time
 * from the CreateRideForm extra. On every resume it starts the loading state and runs
 * SearchRideHandler, so the search runs on first display, on each return to the screen and on
 * tryAgain.
 */
package com.ralbenex.activity;

import android.os.Bundle;
import android.widget.SSTextView;

import com.spacehip.types.CreateRideForm;
import com.spacehip.types.RideLocation;
import com.ralbenex.R;
import com.ralbenex.find.SearchRideHandler;
import com.ralbenex.utils.RideUtils;
import com.ralbenex.utils.TimeUtils;

import java.util.Date;

public class FindRideResultsActivity extends SpaceshipActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_ride_results);
        setSearchHeading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate has already set the layout, so the handler has the result views to fill.
        makeFindRideCall();
    }

    @Override
    public void tryAgain() {
        super.tryAgain();
        makeFindRideCall();
    }

    private void makeFindRideCall() {

        try {
            getErrorFragment().startLoading();
            new SearchRideHandler(this).handle(null);
        } catch (Exception e) {
            e.printStackTrace();
            getErrorFragment().stopLoading();
            getErrorFragment().setMessage(":(", "An unexpected error occurred. Please try again later");
        }
    }


    // ------------------------------------------------- Privates ------------------------------------------------- //

    private void setSearchHeading() {

        // Needs extras that hold the form under "CREATE_RIDE_FORM".
        CreateRideForm createRideForm = (CreateRideForm) getIntent().getExtras().get("CREATE_RIDE_FORM");

        SSTextView findFromLocation = (SSTextView) findViewById(R.id.find_pickup);
        SSTextView findToLocation = (SSTextView) findViewById(R.id.find_destination);
        SSTextView findTime = (SSTextView) findViewById(R.id.find_results_time);

        RideLocation rideLocation = createRideForm.getFromLocation();
        // Both locations are written without an isValid check; the form is expected to hold valid
        // ones.
        RideUtils.setLocationData(findFromLocation, rideLocation.getLatitude(), rideLocation.getLongitude(), rideLocation.getLocationName(), rideLocation.getIsMyLocation());

        rideLocation = createRideForm.getToLocation();
        RideUtils.setLocationData(findToLocation, rideLocation.getLatitude(), rideLocation.getLongitude(), rideLocation.getLocationName(), rideLocation.getIsMyLocation());

        // "single" shows the full date and time through dateFormat, and "daily" shows only the
        // time of day through timeFormat. Any other type leaves the time view unchanged.
        if (createRideForm.getRideType().equals("single")) {
            // The epoch value is passed to Date(long), which reads it as milliseconds since 1970.
            String formattedDate = TimeUtils.dateFormat.format(new Date(createRideForm.getRideTimeStruct().getEpochRideTime()));
            findTime.setText(formattedDate);
        } else if (createRideForm.getRideType().equals("daily")) {
            String formattedTime = TimeUtils.timeFormat.format(new Date(createRideForm.getRideTimeStruct().getEpochRideTime()));
            findTime.setText(formattedTime);
        }
    }
}
