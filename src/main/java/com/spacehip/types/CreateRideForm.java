/*
 * Holds one form's choices and is Serializable so it can travel in intent extras, as
 * PassengerRideDetailActivity reads it under CREATE_RIDE_FORM. Locations and time are nested
 * objects; everything else is a string or a flag. Unknown JSON properties are ignored when it is
 * read.
 */
package com.spacehip.types;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * What the create and find forms hold. The seat count is the spinner's text, as "3".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateRideForm implements Serializable {

	private static final long serialVersionUID = 1L;

	private String shipName;
	private String shipNumber;
	private RideLocation fromLocation;
	private RideLocation toLocation;
	private String rideType;
	private RideTime rideTimeStruct;
	/**
	 * A primitive, so an unset form reads as false, never null.
	 */
	private boolean womenOnly;
	/**
	 * Kept as text, so turning it into a number is left to whoever reads it.
	 */
	private String seatsAvailable;

	public String getShipName() {
		return shipName;
	}

	public void setShipName(String shipName) {
		this.shipName = shipName;
	}

	public String getShipNumber() {
		return shipNumber;
	}

	public void setShipNumber(String shipNumber) {
		this.shipNumber = shipNumber;
	}

	public RideLocation getFromLocation() {
		return fromLocation;
	}

	public void setFromLocation(RideLocation fromLocation) {
		this.fromLocation = fromLocation;
	}

	public RideLocation getToLocation() {
		return toLocation;
	}

	public void setToLocation(RideLocation toLocation) {
		this.toLocation = toLocation;
	}

	public String getRideType() {
		return rideType;
	}

	public void setRideType(String rideType) {
		this.rideType = rideType;
	}

	public RideTime getRideTimeStruct() {
		return rideTimeStruct;
	}

	public void setRideTimeStruct(RideTime rideTimeStruct) {
		this.rideTimeStruct = rideTimeStruct;
	}

	public boolean isWomenOnly() {
		return womenOnly;
	}

	public void setWomenOnly(boolean womenOnly) {
		this.womenOnly = womenOnly;
	}

	public String getSeatsAvailable() {
		return seatsAvailable;
	}

	public void setSeatsAvailable(String seatsAvailable) {
		this.seatsAvailable = seatsAvailable;
	}
}
