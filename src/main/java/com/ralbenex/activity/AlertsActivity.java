/*
 * Alerts screen for logged-in users. It inflates the layout, starts the error fragment's loading
 * state and asks GetAllAlertsHandler for the alerts. A retry runs the same fetch again.
 */
package com.ralbenex.activity;

import android.os.Bundle;

import com.ralbenex.R;
import com.ralbenex.alert.GetAllAlertsHandler;

public class AlertsActivity extends SpaceshipSecureActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(isUserLoggedIn) {
            setContentView(R.layout.activity_alerts);
            getAllAlerts();
        }
    }

    private void getAllAlerts() {

        try {
            getErrorFragment().startLoading();
            // The handler gets null as its input, because this request does not need a view.
            new GetAllAlertsHandler(this).handle(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void tryAgain() {
        super.tryAgain();
        getAllAlerts();
    }
}
