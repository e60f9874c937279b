/*
 * A ride as the server returns it, read with unknown JSON properties ignored. The seat bookings
 * list is the single source for the confirmed list, the unconfirmed list and the count, which are
 * derived from it on every call. Those three are marked JsonIgnore, so they are never written out
 * as properties. getBookingWithId scans the same list.
 */
package com.spacehip.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A published ride with its rider and seat bookings. rideTime is in epoch milliseconds; rideType
 * is "single" or "daily"; rideStatus is empty until the ride starts, then IN_PROGRESS and
 * COMPLETE.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Ride implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private User user;
	private String fromPlace;
	private String toPlace;
	private Double fromLat;
	private Double fromLng;
	private Double toLat;
	private Double toLng;
	private Long rideTime;
	private String rideType;
	private String rideStatus;
	/**
	 * Starts empty, so a ride read without bookings gives empty derived lists and a count of 0.
	 */
	private List<SeatBooking> seatBookings = new ArrayList<SeatBooking>();

	@JsonIgnore
	public List<SeatBooking> getConfirmedBookings() {
		List<SeatBooking> confirmed = new ArrayList<SeatBooking>();
		for (SeatBooking booking : seatBookings) {
			if (booking.isConfirmed()) {
				confirmed.add(booking);
			}
		}
		return confirmed;
	}

	@JsonIgnore
	public List<SeatBooking> getUnconfirmedBookings() {
		List<SeatBooking> unconfirmed = new ArrayList<SeatBooking>(seatBookings);
		// removeAll drops every element equal to a confirmed booking. For example, with three
		// bookings of which only the second is confirmed, the result is the first and the third,
		// in that order.
		unconfirmed.removeAll(getConfirmedBookings());
		return unconfirmed;
	}

	@JsonIgnore
	public int getConfirmedRideCount() {
		// Counted afresh each time; RideDetailActivity shows its no-companions message when this
		// is 0.
		return getConfirmedBookings().size();
	}

	/**
	 * The booking with that id, or null when the ride has none.
	 */
	public SeatBooking getBookingWithId(Long bookingId) {
		for (SeatBooking booking : seatBookings) {
			// Bookings without an id are skipped, and a null bookingId matches none, because
			// Long.equals returns false for null.
			if (booking.getId() != null && booking.getId().equals(bookingId)) {
				return booking;
			}
		}
		return null;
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

	public Long getRideTime() {
		return rideTime;
	}

	public void setRideTime(Long rideTime) {
		this.rideTime = rideTime;
	}

	public String getRideType() {
		return rideType;
	}

	public void setRideType(String rideType) {
		this.rideType = rideType;
	}

	public String getRideStatus() {
		return rideStatus;
	}

	public void setRideStatus(String rideStatus) {
		this.rideStatus = rideStatus;
	}

	public List<SeatBooking> getSeatBookings() {
		return seatBookings;
	}

	public void setSeatBookings(List<SeatBooking> seatBookings) {
		this.seatBookings = seatBookings;
	}
}
