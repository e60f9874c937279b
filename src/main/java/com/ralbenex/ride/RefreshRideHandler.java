/*
 * Reloads the ride shown by a ride-based activity. handle prefers the id of the full Ride passed
 * to the activity and falls back to a bare ride id parameter. With neither it throws
 * IllegalArgumentException. GetRideHandler fetches the id, and RefreshRideCallback delivers the
 * result back through postResumeTasks.
 */
package com.ralbenex.ride;

import android.view.View;

import com.spacehip.types.Ride;
import com.ralbenex.IViewHandler;
import com.ralbenex.activity.SpaceshipRideBasedActivity;
import com.ralbenex.find.GetRideHandler;

public class RefreshRideHandler implements IViewHandler {

    private SpaceshipRideBasedActivity activity;

    public RefreshRideHandler(SpaceshipRideBasedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(View view) throws Exception {
        Ride ride = activity.getRideParam();
        Long rideId;
        if (ride == null) {
            rideId = activity.getRideIdParam();
        } else {
            rideId = ride.getId();
        }
        if (rideId == null) {
            throw new IllegalArgumentException(String.format("Parameters RIDE and RIDE_ID params were null in the activity extras for Activity: %s",
                    activity.getClass().getName()));
        } else {
            if (rideId != null) {
                new GetRideHandler(activity, new RefreshRideCallback(activity))
                        .handle(rideId);
            }
        }
    }

}
