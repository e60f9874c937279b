/*
 * Starts a ride from the rider's detail screen. handle takes the MyRideDetailActivity from the
 * clicked view and posts an UpdateRideStatusRequest setting the constructor's ride to IN_PROGRESS.
 * callback stops loading and moves to RiderRideProgressActivity with the ride under RIDE. This is
 * the same flow MyFinishRideHandler uses with COMPLETE. Unlike that handler, callback does not
 * check the reply body for an error, so any reply that reaches callback moves on.
 */
package com.ralbenex.ride;

import android.view.View;

import com.google.common.collect.Maps;
import com.spacehip.types.Ride;
import com.ralbenex.IViewHandler;
import com.ralbenex.activity.MyRideDetailActivity;
import com.ralbenex.activity.RiderRideProgressActivity;
import com.ralbenex.activity.SpaceshipActivity;
import com.ralbenex.network.helper.SpaceshipCallback;
import com.ralbenex.network.helper.SpaceshipHttpAsync;
import com.ralbenex.network.request.SpaceshipResponse;
import com.ralbenex.network.request.UpdateRideStatusRequest;
import com.ralbenex.utils.IntentUtils;
import com.ralbenex.utils.SharedPrefsUtil;

import java.io.Serializable;
import java.util.Map;

public class StartFlyingHandler extends SpaceshipCallback implements
        IViewHandler {

    private Ride ride;

    public StartFlyingHandler(SpaceshipActivity activity, Ride ride) {
        super(activity);
        this.ride = ride;
    }

    @Override
    public void handle(View view) throws Exception {
        // Replaces the activity set by the constructor; the cast fails for a view from any other
        // screen.
        activity = (MyRideDetailActivity) view.getContext();
        String userToken = SharedPrefsUtil.getSessionToken(activity);
        Map<String, Object> context = Maps.newHashMap();
        new SpaceshipHttpAsync().post("/v1/ride/status", userToken,
                getRequest(), context, this);
    }

    private UpdateRideStatusRequest getRequest() {
        UpdateRideStatusRequest request = new UpdateRideStatusRequest();
        request.setRideId(ride.getId());
        request.setRideStatus("IN_PROGRESS");
        return request;
    }

    @Override
    public void callback(SpaceshipResponse result, Map<String, Object> context)
            throws Exception {
        activity.getErrorFragment().stopLoading();
        Map<String, Serializable> params = Maps.newHashMap();
        // The ride object given at construction is passed on, not data from the reply.
        params.put("RIDE", ride);
        IntentUtils.move(activity,
                RiderRideProgressActivity.class, params);

    }
}
