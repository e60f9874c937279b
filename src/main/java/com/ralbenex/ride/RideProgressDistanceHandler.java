/*
 * Polls a ride's location for the passenger's progress screen. handle takes the
 * PassengerRideProgressActivity from the clicked view and sends a GET to the ride's location
 * endpoint. callback reads the rider's coordinates, then scans passengerLocations for the entry
 * whose id matches the signed-in user's own booking on this ride. It reports that entry's
 * distance, together with the rider's position, to the activity. An error body sets a message on
 * the error fragment once the scan is done.
 */
package com.ralbenex.ride;

import android.view.View;

import com.google.common.collect.Maps;
import com.spacehip.types.Ride;
import com.spacehip.types.SeatBooking;
import com.ralbenex.IViewHandler;
import com.ralbenex.activity.PassengerRideProgressActivity;
import com.ralbenex.activity.SpaceshipActivity;
import com.ralbenex.json.JsonUtil;
import com.ralbenex.json.ResponseUtil;
import com.ralbenex.network.helper.SpaceshipCallback;
import com.ralbenex.network.helper.SpaceshipHttpAsync;
import com.ralbenex.network.request.SpaceshipResponse;
import com.ralbenex.utils.SharedPrefsUtil;

import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;

public class RideProgressDistanceHandler extends SpaceshipCallback implements
        IViewHandler {

    private Ride ride;

    public RideProgressDistanceHandler(SpaceshipActivity activity, Ride ride) {
        super(activity);
        this.ride = ride;

    }

    @Override
    public void handle(View view) throws Exception {
        activity = (PassengerRideProgressActivity) view.getContext();
        String userToken = SharedPrefsUtil.getSessionToken(activity);
        Map<String, Object> context = Maps.newHashMap();
        // Only the id of the ride given at construction goes into the path; that ride's bookings
        // later supply the booking id to match.
        new SpaceshipHttpAsync().get("/v1/ride/" + ride.getId() + "/loc",
                userToken, context, this);

    }

    @Override
    public void callback(SpaceshipResponse result, Map<String, Object> context)
            throws Exception {
        JsonNode serverResponse = JsonUtil.toJson(result.getResponseMsg());
        // asDouble(0) turns a missing or non-numeric value into 0.0.
        double receivedRiderLat = serverResponse.path("riderLat").asDouble(0);
        double receivedRiderLng = serverResponse.path("riderLng").asDouble(0);
        // When passengerLocations is missing or not an array, the distance update is skipped.
        if (serverResponse.path("passengerLocations").isArray()) {
            ArrayNode passengerLocations = (ArrayNode) serverResponse.get("passengerLocations");
            for (JsonNode passengerLocation : passengerLocations) {
                // Entries are keyed by booking id: only this passenger's booking is reported; a
                // missing or non-numeric id reads as -1 and is skipped.
                if (passengerLocation.get("id").asLong(-1) == getOwnBookingId()) {
                    ((PassengerRideProgressActivity) activity)
                            .receivedDistance(
                                    passengerLocation.get("distance").asDouble(
                                            0), receivedRiderLat,
                                    receivedRiderLng);
                }
            }
        }
        if (ResponseUtil.isError(serverResponse)) {
            activity.getErrorFragment().setMessage(":(", ResponseUtil.getErrorMsg(serverResponse));
        }
    }

    /**
     * The id of the signed-in passenger's booking on the ride, or -2 when there is none.
     */
    private long getOwnBookingId() {
        // The user is read from shared preferences on each call, which happens once per passenger
        // entry in callback.
        long userId = SharedPrefsUtil.getUser(activity).getId();
        for (SeatBooking booking : ride.getSeatBookings()) {
            // Bookings without a user are skipped.
            if (booking.getUser() != null && booking.getUser().getId() == userId) {
                return booking.getId();
            }
        }
        // -2 differs from the -1 used for a missing entry id, so the two defaults never match each
        // other; for example, bookings {7 by user 3, 9 by user 5} with user 5 signed in give 9.
        return -2;
    }
}
