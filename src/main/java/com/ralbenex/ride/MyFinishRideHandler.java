/*
 * Marks a ride as complete from the rider's progress screen. handle takes the activity from the
 * clicked view, which must be a RiderRideProgressActivity, and posts an UpdateRideStatusRequest
 * with status COMPLETE for the ride given at construction. On a non-error reply, callback stops
 * the loading indicator and moves to MyRideFinishedActivity with the ride under RIDE. An error
 * body leaves the screen as it is.
 */
package com.ralbenex.ride;

import android.view.View;

import com.google.common.collect.Maps;
import com.spacehip.types.Ride;
import com.ralbenex.IViewHandler;
import com.ralbenex.activity.MyRideFinishedActivity;
import com.ralbenex.activity.RiderRideProgressActivity;
import com.ralbenex.activity.SpaceshipActivity;
import com.ralbenex.json.JsonUtil;
import com.ralbenex.json.ResponseUtil;
import com.ralbenex.network.helper.SpaceshipCallback;
import com.ralbenex.network.helper.SpaceshipHttpAsync;
import com.ralbenex.network.request.SpaceshipResponse;
import com.ralbenex.network.request.UpdateRideStatusRequest;
import com.ralbenex.utils.IntentUtils;
import com.ralbenex.utils.SharedPrefsUtil;

import java.io.Serializable;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

public class MyFinishRideHandler extends SpaceshipCallback implements
        IViewHandler {

    private Ride ride;

    public MyFinishRideHandler(SpaceshipActivity activity, Ride ride) {
        super(activity);
        this.ride = ride;
    }

    @Override
    public void handle(View view) throws Exception {
        // Replaces the activity set by the constructor; the cast fails for a view from any other
        // screen.
        activity = (RiderRideProgressActivity) view.getContext();
        String userToken = SharedPrefsUtil.getSessionToken(activity);
        // An empty context; callback does not read it.
        Map<String, Object> context = Maps.newHashMap();
        new SpaceshipHttpAsync().post("/v1/ride/status", userToken,
                getRequest(), context, this);
    }

    private UpdateRideStatusRequest getRequest() {
        UpdateRideStatusRequest request = new UpdateRideStatusRequest();
        request.setRideId(ride.getId());
        request.setRideStatus("COMPLETE");
        return request;
    }

    @Override
    public void callback(SpaceshipResponse result, Map<String, Object> context)
            throws Exception {
        JsonNode serverResponse = JsonUtil.toJson(result.getResponseMsg());
        if (!ResponseUtil.isError(serverResponse)) {
            activity.getErrorFragment().stopLoading();
            Map<String, Serializable> extras = Maps.newHashMap();
            // The ride object given at construction goes to the next screen, not reply data, so
            // its fields there are as they were before the status change.
            extras.put("RIDE", ride);
            System.out.println("Ride Finish Extra " + "Ride = " + ride);
            IntentUtils.move(activity,
                    MyRideFinishedActivity.class, extras);
        }
    }

}
