/*
 * Receives a ride-fetch reply and hands the parsed ride to the activity. On a non-error body it
 * reads the "ride" field as text, parses that JSON into a Ride and calls postResumeTasks on the
 * SpaceshipRideBasedActivity. Error bodies are ignored.
 */
package com.ralbenex.ride;

import com.spacehip.types.Ride;
import com.ralbenex.activity.SpaceshipRideBasedActivity;
import com.ralbenex.json.JsonUtil;
import com.ralbenex.json.ResponseUtil;
import com.ralbenex.network.helper.SpaceshipCallback;
import com.ralbenex.network.request.SpaceshipResponse;

import java.util.Map;

import org.codehaus.jackson.JsonNode;

public class RefreshRideCallback extends SpaceshipCallback {

    public RefreshRideCallback(SpaceshipRideBasedActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void callback(SpaceshipResponse result, Map<String, Object> context)
            throws Exception {
        JsonNode serverResponse = JsonUtil.toJson(result.getResponseMsg());
        if (!ResponseUtil.isError(serverResponse)) {
            // asText means the ride arrives as a JSON string nested in the reply, so it has to be
            // parsed a second time below.
            String rideJson = serverResponse.get("ride").asText();
            System.out.println("Ride Json" + rideJson);
            Ride ride = JsonUtil.toObject(rideJson, Ride.class);
            System.out.println(ride);
            ((SpaceshipRideBasedActivity)activity).postResumeTasks(ride);
        }
    }

}
