/*
 * Abstract base that reads the ride and alert parameters for its two interfaces from the intent's
 * extras.
 */
package com.ralbenex.activity;

import com.spacehip.types.Alert;
import com.spacehip.types.Ride;

public abstract class SpaceshipRideBasedActivity extends SpaceshipActivity implements IRideAlertBasedActivity,IPostResumeActivity<Ride>  {

	@Override
	public Ride getRideParam() {
		return (Ride) getIntent().getExtras().get("RIDE");
	}

	@Override
	public Long getRideIdParam() {
		// Bundle.getLong returns 0 when the key is missing; the value is then boxed to Long.
		return getIntent().getExtras().getLong("RIDE_ID");
	}

	@Override
	public Long getAlertIdParam() {
		return getIntent().getExtras().getLong("ALERT_ID");
	}

	@Override
	public Alert getAlertParam() {
		return (Alert) getIntent().getExtras().get("ALERT");
	}
	
}
