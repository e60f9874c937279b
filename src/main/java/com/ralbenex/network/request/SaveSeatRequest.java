/*
 * Seat request for a ride, built through setters. It holds the ride id, the booking time and type,
 * the passenger's start and end coordinates with their place names, and a timezone. Every field is
 * boxed or a string, so an unset field stays null. The class requires nothing and checks nothing.
 * Each getter returns exactly what its setter last stored.
 */
package com.ralbenex.network.request;

/**
 * bookingTime is in epoch milliseconds and bookingType is the search's ride type.
 */
public class SaveSeatRequest extends SpaceshipRequest {

	private Long rideId;
	private Long bookingTime;
	private String bookingType;
	private Double startLat;
	private Double startLng;
	private Double endLat;
	private Double endLng;
	private String fromPlace;
	private String toPlace;
	private String timezone;

	public Long getRideId() {
		return rideId;
	}

	public void setRideId(Long rideId) {
		this.rideId = rideId;
	}

	public Long getBookingTime() {
		return bookingTime;
	}

	public void setBookingTime(Long bookingTime) {
		this.bookingTime = bookingTime;
	}

	public String getBookingType() {
		return bookingType;
	}

	public void setBookingType(String bookingType) {
		this.bookingType = bookingType;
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

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}
}
