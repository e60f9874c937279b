/*
 * Confirms a seat booking from the accept/reject screen, then returns to the ride detail screen.
 * handle reads the booking held by SeatAcceptRejectActivity and posts an empty SpaceshipRequest to
 * the confirm endpoint for that booking's id, with this object as the callback. Both callback and
 * error show a toast, either the server's errorMsg or a success text. They then move to
 * MyRideDetailActivity with the current screen's extras and finish the current screen.
 */
package com.ralbenex.ride;

import android.view.View;
import android.widget.Toast;

import com.spacehip.types.SeatBooking;
import com.ralbenex.IViewHandler;
import com.ralbenex.activity.MyRideDetailActivity;
import com.ralbenex.activity.SeatAcceptRejectActivity;
import com.ralbenex.activity.SpaceshipActivity;
import com.ralbenex.json.JsonUtil;
import com.ralbenex.json.ResponseUtil;
import com.ralbenex.network.helper.SpaceshipCallback;
import com.ralbenex.network.helper.SpaceshipHttpAsync;
import com.ralbenex.network.request.SpaceshipRequest;
import com.ralbenex.network.request.SpaceshipResponse;
import com.ralbenex.utils.IntentUtils;
import com.ralbenex.utils.SharedPrefsUtil;

import java.util.Map;

import org.codehaus.jackson.JsonNode;

public class ConfirmSeatHandler extends SpaceshipCallback implements
        IViewHandler {

    public ConfirmSeatHandler(SpaceshipActivity activity) {
        super(activity);
        // The cast makes construction throw ClassCastException for any other activity, so the cast
        // in handle always holds.
        this.activity = (SeatAcceptRejectActivity) activity;
    }
    
    @Override
    public void handle(View view) throws Exception {
        SeatBooking booking = ((SeatAcceptRejectActivity) activity).getBooking();
        // A null context is passed, and neither callback reads it.
        new SpaceshipHttpAsync().post("/v1/booking/confirm/" + booking.getId(),
                    SharedPrefsUtil.getSessionToken(activity), new SpaceshipRequest(),
                    null, this);
    }

    @Override
    public void callback(SpaceshipResponse result, Map<String, Object> context)
            throws Exception {
        JsonNode serverResponse = JsonUtil.toJson(result.getResponseMsg());
        // The body is checked for an error even on the success path, so a failure reported inside
        // it still shows the server's message.
        if (ResponseUtil.isError(serverResponse)) {
            Toast.makeText(activity, serverResponse.get("errorMsg").asText(),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "Seat Confirmation Successful",
                    Toast.LENGTH_SHORT).show();
        }
        // Runs on both branches, so the accept/reject screen closes whatever the outcome.
        IntentUtils.moveAndFinish(activity, MyRideDetailActivity.class,
                activity.getIntent().getExtras());
    }
    @Override
    public void error(SpaceshipResponse result, Map<String, Object> context)
            throws Exception {
        JsonNode serverResponse = JsonUtil.toJson(result.getResponseMsg());
        // Requires the error body to be JSON with an errorMsg field; otherwise parsing or asText
        // throws.
        Toast.makeText(activity, serverResponse.get("errorMsg").asText(),
                Toast.LENGTH_SHORT).show();
        IntentUtils.moveAndFinish(activity, MyRideDetailActivity.class,
                activity.getIntent().getExtras());
    }

}
