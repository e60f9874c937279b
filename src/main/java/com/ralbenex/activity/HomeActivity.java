/*
 * Home screen that turns five tappable layout rows into navigation to the alerts, ride search,
 * booked rides, ride creation and profile screens. Each row gets its own click listener, and each
 * listener passes its target class to IntentUtils.move. On creation it also reads the stored
 * session token through SharedPrefsUtil and logs whether one is present. The listeners are
 * instance fields, so they exist before onCreate wires them to the views.
 */
package com.ralbenex.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.ralbenex.R;
import com.ralbenex.utils.IntentUtils;
import com.ralbenex.utils.SharedPrefsUtil;

public class HomeActivity extends SpaceshipActivity {

    public static final String EXTRA_MESSAGE = "com.ralbenex.activity.firstapp.MESSAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The listener fields are assigned by instance initializers when the activity is
        // constructed, so they are already non-null here even though they are declared further
        // down the class.
        LinearLayout alerts = (LinearLayout) findViewById(R.id.home_alerts);
        alerts.setOnClickListener(alertsListener);
        LinearLayout findRides = (LinearLayout) findViewById(R.id.home_find_rides);
        findRides.setOnClickListener(findRideListener);
        LinearLayout bookedRides = (LinearLayout) findViewById(R.id.home_booked_rides);
        bookedRides.setOnClickListener(bookedRidesListener);
        LinearLayout createRide = (LinearLayout) findViewById(R.id.home_create_ride);
        createRide.setOnClickListener(createRideListener);
        LinearLayout me = (LinearLayout) findViewById(R.id.home_me);
        me.setOnClickListener(profileListener);
        // The token is read only for the log line below and is kept in a local variable.
        String sessionToken = SharedPrefsUtil.getSessionToken(this);
        // Only log whether a token exists, never the token itself
        Log.i(this.getClass().getName(), "Session Token Home: " + (sessionToken != null ? "set" : "not set"));
    }

    private View.OnClickListener alertsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // HomeActivity.this is needed because a plain this inside the anonymous listener
            // refers to the listener, not to a Context.
            IntentUtils.move(HomeActivity.this, AlertsActivity.class);
        }
    };

    private View.OnClickListener bookedRidesListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            IntentUtils.move(HomeActivity.this, BookedRidesActivity.class);
        }
    };

    private View.OnClickListener createRideListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            IntentUtils.move(HomeActivity.this, CreateRideActivity.class);
        }
    };

    private View.OnClickListener findRideListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            IntentUtils.move(HomeActivity.this, FindRideActivity.class);
        }
    };

    private View.OnClickListener profileListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            IntentUtils.move(HomeActivity.this, ProfileActivity.class);
        }
    };

}
