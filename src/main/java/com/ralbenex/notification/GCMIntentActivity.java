/*
 * Opens the alert behind a tapped notification. onCreate reads the alert id from the launching
 * intent and loads the alert through GetAlertHandler, which is given this activity as its
 * IAlertHandler. If loading throws, the user moves to the alerts list instead. handle passes a
 * loaded alert to AlertIntentHandler, and failures there are only printed.
 */
package com.ralbenex.notification;

import android.os.Bundle;

import com.spacehip.types.Alert;
import com.ralbenex.activity.AlertsActivity;
import com.ralbenex.activity.SpaceshipActivity;
import com.ralbenex.alert.AlertIntentHandler;
import com.ralbenex.alert.GetAlertHandler;
import com.ralbenex.alert.IAlertHandler;
import com.ralbenex.utils.IntentUtils;

public class GCMIntentActivity extends SpaceshipActivity implements
		IAlertHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bundle.getLong yields 0 when ALERT_ID is absent.
		Long alertId = this.getIntent().getExtras().getLong("ALERT_ID");
		try {
			new GetAlertHandler(this, this).handle(alertId);
		} catch (Exception e) {
			// Fall back to the alerts list if the alert can't be loaded
			IntentUtils.move(this, AlertsActivity.class);
		}

	}

	@Override
	public void handle(Alert alert) throws Exception {
		try {
			new AlertIntentHandler(this).handle(alert);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
