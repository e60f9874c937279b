/*
 * A server alert read from JSON, with unknown properties ignored so that extra fields do not fail
 * parsing. rideId and ride are separate fields and can both be set. data stays a raw string and
 * this class never parses it.
 */
package com.spacehip.types;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A notification for a user about a ride. data is a JSON string; for a SEAT_REQUEST it carries
 * the bookingId.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Alert implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Read from JSON by constant name, so the server's values must match these names exactly.
	 */
	public enum AlertType {
		SEAT_REQUEST,
		RIDE_START,
		SEAT_CONFIRMATION,
		JOIN_RIDE,
		FINISH_RIDE,
		CHAT
	}

	private Long id;
	private AlertType alertType;
	private Long rideId;
	private Ride ride;
	private String data;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public AlertType getAlertType() {
		return alertType;
	}

	public void setAlertType(AlertType alertType) {
		this.alertType = alertType;
	}

	public Long getRideId() {
		return rideId;
	}

	public void setRideId(Long rideId) {
		this.rideId = rideId;
	}

	public Ride getRide() {
		return ride;
	}

	public void setRide(Ride ride) {
		this.ride = ride;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
