/*
 * Serializable body describing a ride to create: ship details, start and end places, departure
 * time with timezone, ride type, seat count, a route string and a women-only flag.
 */
package com.ralbenex.network.request;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Jackson leaves null fields out of the JSON, so unset optional values are omitted instead of
 * being sent as null.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class CreateRideRequest extends SpaceshipRequest {

	private String rideName;
	private String shipName;
	private String shipNum;
	private String fromPlace;
	private String toPlace;
	/**
	 * Boxed so that an unset time stays null and is dropped by the NON_NULL rule; seatCount works
	 * the same way.
	 */
	private Long rideTime;
	private String timezone;
	private String rideType;
	private Long seatCount;
	private String mapsRoute;
	/**
	 * Primitive, so it is never null; it is always serialized and defaults to false.
	 */
	private boolean isWomenOnly = false;

	public String getRideName() {
		return rideName;
	}

	public void setRideName(String rideName) {
		this.rideName = rideName;
	}

	public String getShipName() {
		return shipName;
	}

	public void setShipName(String shipName) {
		this.shipName = shipName;
	}

	public String getShipNum() {
		return shipNum;
	}

	public void setShipNum(String shipNum) {
		this.shipNum = shipNum;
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

	public Long getRideTime() {
		return rideTime;
	}

	public void setRideTime(Long rideTime) {
		this.rideTime = rideTime;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public String getRideType() {
		return rideType;
	}

	public void setRideType(String rideType) {
		// Maps display labels to API values: "SINGLE RIDE" gives "single" and "DAILY RIDE" gives
		// "daily". Any other label keeps the previous value, and a null argument throws
		// NullPointerException.
		if (rideType.equals("SINGLE RIDE")) {
			this.rideType = "single";
		} else if (rideType.equals("DAILY RIDE")) {
			this.rideType = "daily";
		}
	}

	public Long getSeatCount() {
		return seatCount;
	}

	public void setSeatCount(Long seatCount) {
		this.seatCount = seatCount;
	}

	public String getMapsRoute() {
		return mapsRoute;
	}

	public void setMapsRoute(String mapsRoute) {
		this.mapsRoute = mapsRoute;
	}

	public boolean isWomenOnly() {
		return isWomenOnly;
	}

	public void setWomenOnly(boolean isWomenOnly) {
		this.isWomenOnly = isWomenOnly;
	}
}
