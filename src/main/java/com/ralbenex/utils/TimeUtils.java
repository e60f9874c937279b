/*
 * Converts epoch milliseconds into Date and RideTime values and formats a ride's time for display:
 * the full date for single rides, and for all other rides only the time, marked as daily. The two
 * formatters are shared static instances.
 */
package com.ralbenex.utils;

import android.annotation.SuppressLint;

import com.spacehip.types.Ride;
import com.spacehip.types.RideTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtils {

	public static SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM d, yyyy @ h:mm a");
	public static SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");
	
	public static Date epochToDate(long epoch){
		return new Date(epoch);
	}
	
	public static RideTime dateToRideTime(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Fields follow the default time zone, and Calendar.MONTH is zero-based, so March 5 gives
		// month 2.
		return new RideTime(c.get(Calendar.DATE), c.get(Calendar.MONTH), c.get(Calendar.YEAR), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}
	
	public static RideTime epochToRideTime(Long epoch) {
		return dateToRideTime(epochToDate(epoch));
	}

	public static String getFormattedDate(Ride ride) {
		String formattedDate;
		// Only the exact type "single" gets the full date; any other value, null included, shows
		// as a daily time such as "8:30 AM,  Daily".
		if("single".equals(ride.getRideType())){
			formattedDate = dateFormat.format(ride.getRideTime());
		} else {
			String formattedTime = timeFormat.format(ride.getRideTime());
			formattedDate = String.format("%s,  Daily", formattedTime);
		}
		return formattedDate;
	}

	
}
