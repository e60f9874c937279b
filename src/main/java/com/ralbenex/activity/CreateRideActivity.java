/*
 * Form for offering a ride, shown only to logged-in users. onCreate fills the seat spinner from a
 * resource array, wires the show-route button, refills the fields from an incoming CreateRideForm
 * and, for a male user, hides the women-only option. Tapping show route collects the fields into a
 * new CreateRideForm and passes it to CreateShowRouteActivity under "CREATE_RIDE_FORM". The refill
 * reads that same key, so the fields the listener writes and the refill reads must stay matched
 * (for example the "WOMEN"/"ALL" switch texts and the seat count).
 */
package com.ralbenex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SSEditText;
import android.widget.SSTextView;
import android.widget.Spinner;

import com.google.common.collect.Maps;
import com.spacehip.types.CreateRideForm;
import com.spacehip.types.RideLocation;
import com.spacehip.types.User;
import com.ralbenex.R;
import com.ralbenex.SpaceshipSecureMapActivity;
import com.ralbenex.utils.IntentUtils;
import com.ralbenex.utils.RideUtils;
import com.ralbenex.utils.SharedPrefsUtil;
import com.ralbenex.view.SpaceshipRideTypeAndTimeView;
import com.ralbenex.view.SpaceshipSwitchView;

import java.io.Serializable;
import java.util.Map;

public class CreateRideActivity extends SpaceshipSecureMapActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isUserLoggedIn) {
            setContentView(R.layout.activity_create_ride);
            // The spinner needs its adapter before the refill runs, because the refill sets a
            // selection position on it.
            setupSeatSpinner();
            setEventHandlers();
            fillCreateRideFormIfAlreadyFilled();
            User user = SharedPrefsUtil.getUser(this);
            // The gender must equal "MALE" exactly, case included; a null gender or any other
            // value keeps the women row. The switch is also set to selected when the row is
            // hidden.
            if (user != null && "MALE".equals(user.getGender()) ) {
                LinearLayout womenLayout = (LinearLayout) findViewById(R.id.women_layout);
                womenLayout.setVisibility(View.GONE);
                SpaceshipSwitchView womenSwitch = (SpaceshipSwitchView) findViewById(R.id.women_switch);
                womenSwitch.setSelected(true);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the GPS check repeats each time the form comes back into view.
        alertIfGPSNotShown();
    }


    private void fillCreateRideFormIfAlreadyFilled() {
        if (getIntent().getExtras() != null) {
            // Without extras, or without this key, the form keeps its layout defaults.
            CreateRideForm createRideForm = (CreateRideForm) getIntent().getExtras().get("CREATE_RIDE_FORM");
            if (createRideForm != null) {
                SSEditText shipName = (SSEditText) findViewById(R.id.create_ship_name);
                SSEditText shipNumber = (SSEditText) findViewById(R.id.create_ship_number);
                SSTextView createRideFromLocation = (SSTextView) findViewById(R.id.from_location);
                SSTextView createRideToLocation = (SSTextView) findViewById(R.id.to_location);
                SpaceshipRideTypeAndTimeView rideTypeAndTimeView = (SpaceshipRideTypeAndTimeView) findViewById(R.id.create_ride_type_time_controls);
                SpaceshipSwitchView switchView = (SpaceshipSwitchView) findViewById(R.id.women_switch);
                Spinner seatsSpinner = (Spinner) findViewById(R.id.seat_available);

                shipName.setText(RideUtils.getEmptyIfNull(createRideForm.getShipName()));

                shipNumber.setText(RideUtils.getEmptyIfNull(createRideForm.getShipNumber()));

                RideLocation rideLocation = createRideForm.getFromLocation();
                // A location is written into its text view only when isValid() is true; otherwise
                // the view keeps its default text.
                if (rideLocation.isValid()) {
                    RideUtils.setLocationData(createRideFromLocation, rideLocation.getLatitude(), rideLocation.getLongitude(), rideLocation.getLocationName(), rideLocation.getIsMyLocation());
                }

                rideLocation = createRideForm.getToLocation();
                if (rideLocation.isValid()) {
                    RideUtils.setLocationData(createRideToLocation, rideLocation.getLatitude(), rideLocation.getLongitude(), rideLocation.getLocationName(), rideLocation.getIsMyLocation());
                }

                rideTypeAndTimeView.selectRideType(RideUtils.getEmptyIfNull(createRideForm.getRideType()));
                rideTypeAndTimeView.setRideTimeStruct(createRideForm.getRideTimeStruct());
                // A true women-only flag selects the "WOMEN" option and false selects "ALL"; the
                // listener reads the same texts back.
                switchView.selectOptionWithText(RideUtils.getEmptyIfNull((createRideForm.isWomenOnly()) ? "WOMEN" : "ALL"));
                // The seat count is stored as text counting from 1, while spinner positions count
                // from 0: "3" selects position 2. Text that is not a number makes parseInt throw.
                seatsSpinner.setSelection(Integer.parseInt(createRideForm.getSeatsAvailable()) - 1);
            }
        }
    }

    private void setEventHandlers() {
        SSTextView showRouteText = (SSTextView) findViewById(R.id.create_show_route);
        showRouteText.setOnClickListener(showRouteListener);
    }

    /**
     * The text of the selected item becomes the form's seat count, and the refill turns that count
     * back into a position by subtracting one.
     */
    private void setupSeatSpinner() {

        Spinner spinner = (Spinner) findViewById(R.id.seat_available);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.seat_available, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down view
        spinner.setAdapter(adapter);
    }

    /**
     * Reads each form control again at the time of the click, so whatever the user has edited is
     * what gets sent.
     */
    private View.OnClickListener showRouteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Map<String,Serializable> map = Maps.newHashMap();
            SSEditText shipNameText = (SSEditText) findViewById(R.id.create_ship_name);
            SSEditText shipNumberText = (SSEditText) findViewById(R.id.create_ship_number);
            SSTextView createRideFromLocation = (SSTextView) findViewById(R.id.from_location);
            SSTextView createRideToLocation = (SSTextView) findViewById(R.id.to_location);
            SpaceshipRideTypeAndTimeView rideTypeAndTimeView = (SpaceshipRideTypeAndTimeView) findViewById(R.id.create_ride_type_time_controls);
            SpaceshipSwitchView switchView = (SpaceshipSwitchView) findViewById(R.id.women_switch);
            Spinner seatsSpinner = (Spinner) findViewById(R.id.seat_available);

            CreateRideForm createRideForm = new CreateRideForm();
            createRideForm.setShipName(shipNameText.getText().toString());
            createRideForm.setShipNumber(shipNumberText.getText().toString());
            // If either location is not valid the click just returns: nothing is moved and no
            // message is shown.
            RideLocation rideLocation = RideUtils.getLocationData(createRideFromLocation);
            if (rideLocation.isValid()) {
                createRideForm.setFromLocation(rideLocation);
            } else {
                return;
            }

            rideLocation = RideUtils.getLocationData(createRideToLocation);
            if (rideLocation.isValid()) {
                createRideForm.setToLocation(rideLocation);
            } else {
                return;
            }
            createRideForm.setRideType(rideTypeAndTimeView.getRideType());
            createRideForm.setRideTimeStruct(rideTypeAndTimeView.getRideTime());
            // Only the exact switch text "WOMEN" gives true; any other text gives false.
            createRideForm.setWomenOnly(switchView.getSelectedText().equals("WOMEN"));
            // Stores the spinner item as a string, for example "2", which the refill later parses.
            createRideForm.setSeatsAvailable(seatsSpinner.getSelectedItem().toString());

            map.put("CREATE_RIDE_FORM", createRideForm);
            // The tapped view's context is cast to Activity to start the next screen.
            IntentUtils.move((Activity) v.getContext(), CreateShowRouteActivity.class, map);
        }
    };
}
