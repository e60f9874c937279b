package com.ralbenex.activity;

import com.spacehip.types.Alert;
import com.spacehip.types.Ride;

/**
 * Contract for reading a ride and an alert, each by id and as an object.
 */
public interface IRideAlertBasedActivity {

    Long getRideIdParam();

    Ride getRideParam();

    Long getAlertIdParam();

    Alert getAlertParam();

}
