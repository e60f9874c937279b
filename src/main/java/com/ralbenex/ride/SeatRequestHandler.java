/*
 * Requests a seat on a chosen ride and shows the outcome in a dialog. handle takes the
 * PassengerRideDetailActivity from the clicked view and sends a PUT with a SaveSeatRequest. The
 * request uses the search form's time, type and endpoints plus the selected ride's id. On success,
 * callback stops loading, tells the activity the request finished, folds the returned booking into
 * the ride's booking list and shows a success dialog. error shows a ride-full dialog for a
 * conflict and defers to the base class for any other status. The form and ride given at
 * construction serve both the request and the booking update.
 */
package com.ralbenex.ride;

import android.app.Dialog;
import android.view.View;

import com.google.common.collect.Maps;
import com.spacehip.types.CreateRideForm;
import com.spacehip.types.Ride;
import com.spacehip.types.SeatBooking;
import com.spacehip.types.User;
import com.ralbenex.IViewHandler;
import com.ralbenex.R;
import com.ralbenex.activity.PassengerRideDetailActivity;
import com.ralbenex.activity.SpaceshipActivity;
import com.ralbenex.json.JsonUtil;
import com.ralbenex.network.helper.SpaceshipCallback;
import com.ralbenex.network.helper.SpaceshipHttpAsync;
import com.ralbenex.network.request.SaveSeatRequest;
import com.ralbenex.network.request.SpaceshipResponse;
import com.ralbenex.utils.SharedPrefsUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.HttpStatus;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;

public class SeatRequestHandler extends SpaceshipCallback implements
        IViewHandler {

    private CreateRideForm form;
    private Ride ride;

    public SeatRequestHandler(SpaceshipActivity activity,
            CreateRideForm findRideForm, Ride selectedRide) {
        super(activity);
        this.form = findRideForm;
        this.ride = selectedRide;
    }

    @Override
    public void handle(View view) throws Exception {
        activity = (PassengerRideDetailActivity) view.getContext();
        String userToken = SharedPrefsUtil.getSessionToken(activity);
        Map<String, Object> context = Maps.newHashMap();
        new SpaceshipHttpAsync().put("/v1/seat/save", userToken,
                getSeatRequest(),
                context, this);
    }

    private SaveSeatRequest getSeatRequest() {
        SaveSeatRequest request = new SaveSeatRequest();
        // Booking time and type come from the search form, not from the selected ride.
        request.setBookingTime(form.getRideTimeStruct().getEpochRideTime());
        request.setBookingType(form.getRideType());
        // The coordinates and place names are the form's searched start and end locations.
        request.setEndLat(form.getToLocation().getLatitude());
        request.setEndLng(form.getToLocation().getLongitude());
        request.setStartLat(form.getFromLocation().getLatitude());
        request.setStartLng(form.getFromLocation().getLongitude());
        request.setFromPlace(form.getFromLocation().getLocationName());
        request.setToPlace(form.getToLocation().getLocationName());
        request.setRideId(ride.getId());
        // Sends the device's default zone id along with the epoch booking time.
        request.setTimezone(TimeZone.getDefault().getID());
        System.out.println(request);
        return request;
    }

    @Override
    public void callback(SpaceshipResponse result, Map<String, Object> context)
            throws Exception {
        // Loading stops before anything else, so the indicator clears even if parsing the reply
        // below throws.
        activity.getErrorFragment().stopLoading();
        ((PassengerRideDetailActivity) activity).seatRequestComplete();
        // The success dialog only appears once the booking list update has completed without
        // throwing.
        updateBookingsForRide(result);
        showSuccessRequestDialog();
    }
    @Override
    public void error(SpaceshipResponse result, Map<String, Object> context)
            throws Exception {
        // Stopped on every status before a dialog is chosen.
        activity.getErrorFragment().stopLoading();
        // Conflict: the ride has no free seats left
        if(result.getStatusCode() == HttpStatus.SC_CONFLICT){
            showRideFullDialog();
        }else{
            // Any other status goes to the base class handling.
            super.error(result, context);
        }
    }

    /**
     * Takes the SeatBooking from the reply's "booking" object and puts it into this handler's ride
     * in place of any booking the signed-in user held before.
     */
    private void updateBookingsForRide(SpaceshipResponse result)
            throws JsonParseException, IOException {
        JsonNode serverResponse = JsonUtil.toJson(result.getResponseMsg());
        JsonNode bookingNode = serverResponse.get("booking");
        System.out.println("Booking = " + bookingNode);
        SeatBooking booking = JsonUtil.toObject(bookingNode, SeatBooking.class);
        System.out.println("Booking obj = " + booking);
        User user = SharedPrefsUtil.getUser(activity);
        // The list is changed in place; setSeatBookings then sets that same list back on the ride.
        List<SeatBooking> existingBookings = ride.getSeatBookings();
        Iterator<SeatBooking> bookingIter = existingBookings.iterator();
        // Replace any earlier booking of the current user with the new one
        while (bookingIter.hasNext()) {
            SeatBooking existingBooking = bookingIter.next();
            if (existingBooking.getUser().getId() == user.getId()) {
                bookingIter.remove();
            }
        }
        // Appended after the removals, so [A by user 3, B by user 5] plus a new C for user 5 gives
        // [A, C], leaving the current user exactly one entry.
        existingBookings.add(booking);
        this.ride.setSeatBookings(existingBookings);
        System.out.println(ride.getSeatBookings().size());
    }
    
    private void showSuccessRequestDialog(){
        Dialog dialog = new Dialog(activity, R.style.Dislog_NoTitle);
        dialog.setContentView(R.layout.dialog_seat_booking_success);
        // The OK button only closes the dialog; the detail screen stays open.
        dialog.findViewById(R.id.ok_seat).setOnClickListener(new RequestSuccessListener(dialog));
        dialog.show();
    }
    
    /**
     * Shown only for a conflict; its button also closes the ride detail screen.
     */
    private void showRideFullDialog(){
        Dialog dialog = new Dialog(activity, R.style.Dislog_NoTitle);
        dialog.setContentView(R.layout.dialog_seat_booking_error);
        dialog.findViewById(R.id.search_more_rides).setOnClickListener(new RideFullListener(dialog));
        dialog.show();
    }
    
    /**
     * Keeps its dialog so that onClick can dismiss it.
     */
    private class RequestSuccessListener implements View.OnClickListener{
        private Dialog dialog;
        public RequestSuccessListener(Dialog dialog){
            this.dialog = dialog;
        }
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
        
    }
    
    private class RideFullListener implements View.OnClickListener{
        private Dialog dialog;
        public RideFullListener(Dialog dialog){
            this.dialog = dialog;
        }
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            // activity is the outer handler's field, set in handle, so this closes the ride detail
            // screen.
            activity.finish();
        }
        
    }

}
