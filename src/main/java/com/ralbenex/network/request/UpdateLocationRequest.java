/*
 * Location update body: current latitude and longitude plus seat bookings, exposed as pairs of
 * passenger id and distance.
 */
package com.ralbenex.network.request;

import com.spacehip.types.SeatBooking;

import java.util.ArrayList;
import java.util.List;

public class UpdateLocationRequest extends SpaceshipRequest {

	private double lat;
	private double lng;
	
	List<SeatBooking> bookings;
	
	public UpdateLocationRequest(double lat, double lng, List<SeatBooking> bookings) {
		this.lat = lat;
		this.lng = lng;
		this.bookings = bookings;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
	
	/**
	 * Builds a new list on every call, one IdDistance per booking in booking order; no bookings
	 * give an empty list.
	 */
	public List<IdDistance> getPassengerLocations()
	{
		List<IdDistance> dists = new ArrayList<IdDistance>();
		for(SeatBooking b : bookings)
		{
			dists.add(new IdDistance(b.getId(),b.getDistanceTravelled()));
		}
		return dists;
	}
}
