/*
 * Publishes a new ride built from the create-ride form and a chosen route. handle reads the
 * CreateRideForm from the CREATE_RIDE_FORM extra of the CreateShowRouteActivity that owns the
 * clicked view. It copies the form's fields, plus the route string from the constructor, into a
 * CreateRideRequest and posts it to the save-and-post endpoint. On a non-error reply, callback
 * stops loading and opens RidePublishedSuccessfulActivity with the whole reply under
 * PUBLISHED_RIDE. An error body leaves the screen unchanged.
 */
package com.ralbenex.ride;

import android.view.View;

import com.google.common.collect.Maps;
import com.spacehip.types.CreateRideForm;
import com.ralbenex.IViewHandler;
import com.ralbenex.activity.CreateShowRouteActivity;
import com.ralbenex.activity.RidePublishedSuccessfulActivity;
import com.ralbenex.activity.SpaceshipActivity;
import com.ralbenex.json.JsonUtil;
import com.ralbenex.json.ResponseUtil;
import com.ralbenex.network.helper.SpaceshipCallback;
import com.ralbenex.network.helper.SpaceshipHttpAsync;
import com.ralbenex.network.request.CreateRideRequest;
import com.ralbenex.network.request.SpaceshipResponse;
import com.ralbenex.utils.IntentUtils;
import com.ralbenex.utils.SharedPrefsUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

public class PublishRouteHandler extends SpaceshipCallback implements
        IViewHandler {

    private String mapsRoute;

    public PublishRouteHandler(SpaceshipActivity activity, String mapsRoute) {
        super(activity);
        this.mapsRoute = mapsRoute;
    }

    @Override
    public void handle(View view) throws Exception {
        activity = (CreateShowRouteActivity) view.getContext();
        CreateRideForm createRideForm = (CreateRideForm) activity.getIntent().getExtras().get("CREATE_RIDE_FORM");
        String userToken = SharedPrefsUtil.getSessionToken(activity);
        Map<String, Object> context = Maps.newHashMap();
        // Stored under this key, though callback here does not read the context.
        context.put("loginActivity", activity);
        new SpaceshipHttpAsync().post("/v1/ride/saveAndPost", userToken,
                getCreateRideRequest(createRideForm), context, this);
    }

    private CreateRideRequest getCreateRideRequest(CreateRideForm createRideForm) {
        CreateRideRequest request = new CreateRideRequest();
        request.setShipName(createRideForm.getShipName());
        request.setShipNum(createRideForm.getShipNumber());
        request.setFromPlace(createRideForm.getFromLocation().getLocationName());
        request.setToPlace(createRideForm.getToLocation().getLocationName());
        request.setRideType(createRideForm.getRideType());
        request.setRideTime(createRideForm.getRideTimeStruct().getEpochRideTime());
        request.setWomenOnly(createRideForm.isWomenOnly());
        request.setMapsRoute(mapsRoute);
        // The form holds the seat count as text, so "3" becomes 3L; an empty or non-numeric value
        // makes parseLong throw NumberFormatException, and nothing is posted.
        request.setSeatCount(Long.parseLong(createRideForm.getSeatsAvailable()));
        // Sends the device's current time zone id alongside the epoch ride time.
        request.setTimezone(Calendar.getInstance().getTimeZone().getID());
        return request;
    }

    @Override
    public void callback(SpaceshipResponse result, Map<String, Object> context)
            throws Exception {
        JsonNode serverResponse = JsonUtil.toJson(result.getResponseMsg());
        if (!ResponseUtil.isError(serverResponse)) {
            activity.getErrorFragment().stopLoading();
            Map<String, Serializable> extras = Maps.newHashMap();
            // The reply is turned back into a String so it fits as a Serializable extra.
            extras.put("PUBLISHED_RIDE", JsonUtil.toString(serverResponse));
            IntentUtils.move(activity, RidePublishedSuccessfulActivity.class, extras);
        }
    }

}
