/*
 * Search body for rides between two coordinate pairs, where the public constructor chosen decides
 * the mode. A one-time search carries an absolute rideTime and type "single". A recurring search
 * carries an hour and a minute and type "daily". Each mode leaves the other mode's time fields
 * null.
 */
package com.ralbenex.network.request;

public class FindRideRequest extends SpaceshipRequest {

	private Double fromLat;
	private Double fromLng;
	private Double toLat;
	private Double toLng;
	private String rideType;
	private String timezone;
	private Long rideTime;
	private Long rideHrs;
	private Long rideMins;
	
	
	/**
	 * Shared setup for coordinates and timezone; private so that type and time always come from a
	 * public constructor.
	 */
	private FindRideRequest(Double fromLat, Double fromLng, 
			Double toLat, Double toLng, String timezone) {
		this.fromLat = fromLat;
		this.fromLng = fromLng;
		this.toLat = toLat;
		this.toLng = toLng;
		this.timezone = timezone;
	}
	
	/**
	 * One-time search: (fromLat, fromLng, toLat, toLng, tz, t) yields rideType "single" and
	 * rideTime t.
	 */
	public FindRideRequest(Double fromLat, Double fromLng, 
			Double toLat, Double toLng, String timezone, Long rideTime) {
		this(fromLat , fromLng , toLat, toLng, timezone);
		this.rideType = "single";
		this.rideTime = rideTime;
	}
	
	/**
	 * Recurring search: passing 8L and 30L stores rideHrs 8 and rideMins 30 with type "daily". The
	 * extra Long argument is what selects this overload.
	 */
	public FindRideRequest(Double fromLat, Double fromLng, 
			Double toLat, Double toLng, String timezone, Long rideHrs, Long rideMins) {
		this(fromLat , fromLng , toLat, toLng, timezone);
		this.rideType = "daily";
		this.rideHrs = rideHrs;
		this.rideMins = rideMins;
	}

	public String getRideType() {
		return rideType;
	}

	/**
	 * Unlike the constructors, this changes the type without touching any time field.
	 */
	public void setRideType(String rideType) {
		this.rideType = rideType;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public Long getRideTime() {
		return rideTime;
	}

	public void setRideTime(Long rideTime) {
		this.rideTime = rideTime;
	}

	public Long getRideHrs() {
		return rideHrs;
	}

	public void setRideHrs(Long rideHrs) {
		this.rideHrs = rideHrs;
	}

	public Long getRideMins() {
		return rideMins;
	}

	public void setRideMins(Long rideMins) {
		this.rideMins = rideMins;
	}

	public Double getFromLat() {
		return fromLat;
	}

	public void setFromLat(Double fromLat) {
		this.fromLat = fromLat;
	}

	public Double getFromLng() {
		return fromLng;
	}

	public void setFromLng(Double fromLng) {
		this.fromLng = fromLng;
	}

	public Double getToLat() {
		return toLat;
	}

	public void setToLat(Double toLat) {
		this.toLat = toLat;
	}

	public Double getToLng() {
		return toLng;
	}

	public void setToLng(Double toLng) {
		this.toLng = toLng;
	}
}
