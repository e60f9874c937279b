/*
 * Body pairing a ride id with a status string; an unset rideId reads as 0 because it is a
 * primitive long.
 */
package com.ralbenex.network.request;

public class UpdateRideStatusRequest extends SpaceshipRequest {

	private long rideId;
	private String rideStatus;

	public long getRideId() {
		return rideId;
	}

	public void setRideId(long rideId) {
		this.rideId = rideId;
	}

	public String getRideStatus() {
		return rideStatus;
	}

	public void setRideStatus(String rideStatus) {
		this.rideStatus = rideStatus;
	}

}
