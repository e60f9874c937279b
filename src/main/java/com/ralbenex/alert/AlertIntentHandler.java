/*
 * Turns an alert into navigation. Based on the alert type, it fills a map of extras with the
 * alert's ride, plus a booking for seat requests, and moves the activity given at construction to
 * a matching screen through IntentUtils.move. CHAT and JOIN_RIDE alerts do nothing, and so does
 * any type not listed or a null type.
 */
package com.ralbenex.alert;

import android.app.Activity;
import android.widget.Toast;

import com.google.common.collect.Maps;
import com.spacehip.types.Alert;
import com.spacehip.types.Ride;
import com.spacehip.types.SeatBooking;
import com.ralbenex.activity.MyRideDetailActivity;
import com.ralbenex.activity.MyRideFinishedActivity;
import com.ralbenex.activity.PassengerRideDetailActivity;
import com.ralbenex.activity.PassengerRideProgressActivity;
import com.ralbenex.activity.SeatAcceptRejectActivity;
import com.ralbenex.json.JsonUtil;
import com.ralbenex.utils.IntentUtils;

import java.io.Serializable;
import java.util.Map;

public class AlertIntentHandler implements IAlertHandler {

	private Activity activity;

	public AlertIntentHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handle(Alert alert) throws Exception {
		// The enum constants are compared with ==, so a null type matches no branch and nothing
		// happens.
		if (alert.getAlertType() == Alert.AlertType.CHAT) {
		}
		else if (alert.getAlertType() == Alert.AlertType.FINISH_RIDE) {

			Map<String, Serializable> extras = Maps.newHashMap();
			extras.put("RIDE", alert.getRide());
			IntentUtils.move(activity, MyRideFinishedActivity.class, extras);
		}
		else if (alert.getAlertType() == Alert.AlertType.JOIN_RIDE) {

		}
		else if (alert.getAlertType() == Alert.AlertType.RIDE_START) {

			// A ride start opens the progress screen with the ride under the "RIDE" key.
			Map<String, Serializable> extras = Maps.newHashMap();
			extras.put("RIDE", alert.getRide());
			IntentUtils.move(activity, PassengerRideProgressActivity.class, extras);
		}
		else if (alert.getAlertType() == Alert.AlertType.SEAT_CONFIRMATION) {

			Map<String, Serializable> extras = Maps.newHashMap();
			Ride ride = alert.getRide();
			extras.put("RIDE", ride);
			IntentUtils.move(activity, PassengerRideDetailActivity.class, extras);
		}
		else if (alert.getAlertType() == Alert.AlertType.SEAT_REQUEST) {

			Map<String, Serializable> extras = Maps.newHashMap();
			Ride ride = alert.getRide();
			// The alert's data is parsed as JSON and its bookingId picks the booking out of the
			// ride. For example, data {"bookingId": 42} looks up booking 42.
			Long bookingId = JsonUtil.toJson(alert.getData()).get("bookingId").asLong();
			SeatBooking booking = ride.getBookingWithId(bookingId);
			extras.put("RIDE", ride);
			extras.put("BOOKING", booking);
			// An already confirmed booking skips the accept or reject step: the user gets a toast
			// and the ride detail screen. Otherwise SeatAcceptRejectActivity opens with the same
			// extras.
			if (booking.isConfirmed()) {
				Toast.makeText(activity, "Seat Already Confirmed", Toast.LENGTH_SHORT).show();
				IntentUtils.move(activity, MyRideDetailActivity.class, extras);
			}
			else {
				IntentUtils.move(activity, SeatAcceptRejectActivity.class, extras);
			}
		}
	}
}
