/*
 * Refreshes a ride-based screen when an alert arrives: GetRideHandler fetches the alert's ride id,
 * and RefreshRideCallback passes the result to the same activity's postResumeTasks.
 */
package com.ralbenex.ride;

import com.spacehip.types.Alert;
import com.ralbenex.activity.SpaceshipRideBasedActivity;
import com.ralbenex.alert.IAlertHandler;
import com.ralbenex.find.GetRideHandler;

public class RefreshRideFromAlertHandler implements IAlertHandler {

    private SpaceshipRideBasedActivity activity;

    public RefreshRideFromAlertHandler(SpaceshipRideBasedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(Alert alert) throws Exception {
        new GetRideHandler(activity, new RefreshRideCallback(activity))
        .handle(alert.getRideId());

    }
}
