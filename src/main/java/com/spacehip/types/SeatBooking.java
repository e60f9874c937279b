/*
 * Carries one seat booking between the server's JSON and the app's screens, with the passenger,
 * the status string and the trip's end points. isConfirmed reads the status, and JsonIgnore keeps
 * that derived flag out of the JSON.
 */
package com.spacehip.types;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A passenger's seat on a ride. It is REQUESTED until the rider confirms it; after that the
 * rider's progress screen moves it on to BOARDED and COMPLETE. Distances are in metres.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SeatBooking implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The only status named here; every other non-null status counts as confirmed.
	 */
	public static final String REQUESTED = "REQUESTED";

	private Long id;
	private User user;
	private String bookingStatus;
	/**
	 * A primitive, so it reads 0.0 when the JSON has no value, while the coordinates below stay
	 * null.
	 */
	private double distanceTravelled;
	private Double startLat;
	private Double startLng;
	private Double endLat;
	private Double endLng;
	private String fromPlace;
	private String toPlace;

	/**
	 * A null status is unconfirmed. Any other text, such as BOARDED or a status this class does
	 * not know, returns true, and REQUESTED returns false.
	 */
	@JsonIgnore
	public boolean isConfirmed() {
		return bookingStatus != null && !REQUESTED.equals(bookingStatus);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getBookingStatus() {
		return bookingStatus;
	}

	public void setBookingStatus(String bookingStatus) {
		this.bookingStatus = bookingStatus;
	}

	public double getDistanceTravelled() {
		return distanceTravelled;
	}

	public void setDistanceTravelled(double distanceTravelled) {
		this.distanceTravelled = distanceTravelled;
	}

	public Double getStartLat() {
		return startLat;
	}

	public void setStartLat(Double startLat) {
		this.startLat = startLat;
	}

	public Double getStartLng() {
		return startLng;
	}

	public void setStartLng(Double startLng) {
		this.startLng = startLng;
	}

	public Double getEndLat() {
		return endLat;
	}

	public void setEndLat(Double endLat) {
		this.endLat = endLat;
	}

	public Double getEndLng() {
		return endLng;
	}

	public void setEndLng(Double endLng) {
		this.endLng = endLng;
	}

	public String getFromPlace() {
		return fromPlace;
	}

	public void setFromPlace(String fromPlace) {
		this.fromPlace = fromPlace;
	}

	public String getToPlace() {
		return toPlace;
	}

	public void setToPlace(String toPlace) {
		this.toPlace = toPlace;
	}
}
