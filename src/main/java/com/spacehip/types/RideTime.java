/*
 * Holds a ride's date and time as separate picker fields and turns them into epoch milliseconds
 * through a cleared Calendar. Jackson fills the fields through the setters, and the epoch value is
 * computed on demand rather than stored.
 */
package com.spacehip.types;

import java.io.Serializable;
import java.util.Calendar;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A ride's date and time as the pickers give them: the month is zero-based, as in Calendar.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RideTime implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer dayOfMonth;
	private Integer month;
	private Integer year;
	private Integer hourOfDay;
	private Integer minutes;

	/**
	 * Jackson needs this no-argument constructor to create an instance before it calls the
	 * setters.
	 */
	public RideTime() {
	}

	public RideTime(Integer dayOfMonth, Integer month, Integer year, Integer hourOfDay, Integer minutes) {
		this.dayOfMonth = dayOfMonth;
		this.month = month;
		this.year = year;
		this.hourOfDay = hourOfDay;
		this.minutes = minutes;
	}

	/**
	 * Epoch milliseconds of this date and time in the device's time zone, at second 0.
	 */
	@JsonIgnore
	public Long getEpochRideTime() {
		Calendar calendar = Calendar.getInstance();
		// Clearing drops the current time that getInstance starts with, so seconds and
		// milliseconds are 0 and two calls give the same value.
		calendar.clear();
		// All five fields must be set, because a null one fails unboxing here; RideTime(5, 0,
		// 2027, 9, 30) gives 9:30 local time on 5 January 2027.
		calendar.set(year, month, dayOfMonth, hourOfDay, minutes);
		return calendar.getTimeInMillis();
	}

	public Integer getDayOfMonth() {
		return dayOfMonth;
	}

	public void setDayOfMonth(Integer dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}

	public Integer getMonth() {
		return month;
	}

	public void setMonth(Integer month) {
		this.month = month;
	}

	public Integer getYear() {
		return year;
	}

	public void setYear(Integer year) {
		this.year = year;
	}

	public Integer getHourOfDay() {
		return hourOfDay;
	}

	public void setHourOfDay(Integer hourOfDay) {
		this.hourOfDay = hourOfDay;
	}

	public Integer getMinutes() {
		return minutes;
	}

	public void setMinutes(Integer minutes) {
		this.minutes = minutes;
	}
}
