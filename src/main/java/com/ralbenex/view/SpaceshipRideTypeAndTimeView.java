package com.ralbenex.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SSTextView;

import com.spacehip.types.RideTime;
import com.ralbenex.R;
import com.ralbenex.widget.date.DatePickerFragment;
import com.ralbenex.widget.date.TimePickerFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Custom View to get Ride Type and Time from the user
 *
 */
public class SpaceshipRideTypeAndTimeView extends LinearLayout {

	/**
	 * Locale.ENGLISH keeps day names, month names and AM/PM in English on every device. For
	 * example, the time format gives "3:05 PM".
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.ENGLISH);
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
	
	public SpaceshipRideTypeAndTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayout();
		setDateAndTimeHandler();
	}

	public String getRideType() {
		// The switch is looked up through the Activity, not this view, so the context must be an
		// Activity.
		SpaceshipSwitchView rideTypeSwitch = (SpaceshipSwitchView) ((Activity)getContext()).findViewById(R.id.ride_type_switch);
		return rideTypeSwitch.getSelectedText();
	}
	
	public String getRideTypeSmallStr()
	{
		SpaceshipSwitchView rideTypeSwitch = (SpaceshipSwitchView) ((Activity)getContext()).findViewById(R.id.ride_type_switch);
		// Any selected text other than exactly "SINGLE RIDE" maps to "daily".
		return rideTypeSwitch.getSelectedText().equals("SINGLE RIDE")?"single":"daily";
	}
	public void selectRideType(String rideType){
		
		SpaceshipSwitchView rideTypeSwitch = (SpaceshipSwitchView) ((Activity)getContext()).findViewById(R.id.ride_type_switch);
		// This does nothing when rideType matches neither option. Otherwise it fires the switch
		// listener, which updates date visibility.
		rideTypeSwitch.selectOptionWithText(rideType);
	
	}
	
	public RideTime getRideTime() {
		SSTextView date = (SSTextView) findViewById(R.id.create_ship_date);
		SSTextView time = (SSTextView) findViewById(R.id.create_ship_time);
		
		return getDateAndTime(date, time);
	}
	
	private void setDateAndTimeHandler() {
		SSTextView date = (SSTextView) findViewById(R.id.create_ship_date);
		SSTextView time = (SSTextView) findViewById(R.id.create_ship_time);
		
		date.setOnClickListener(dateClickListener);
		time.setOnClickListener(timeClickListener);
		
		// Both fields start at the current date and time, so the tags that getDateAndTime reads
		// are always set.
		Calendar c = Calendar.getInstance();
		setDateView(date, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		setTimeView(time, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
		
		// Set Switch button Listener
		SpaceshipSwitchView rideTypeSwitch = (SpaceshipSwitchView) findViewById(R.id.ride_type_switch);
		rideTypeSwitch.setOnSwitchChangeListener(rideTypeSwitchListener);
	}
	
	private void setLayout() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_ride_type_time, this, true);
	}
	
	
	/**
	 * 
	 * @param timeView : The view of Time
	 * @param hourOfDay : hour of day
	 * @param minute : minute of day
	 */
	public void setTimeView(SSTextView timeView, int hourOfDay, int minute) {
		// Only the hour and minute are replaced, so the date part is today. Only the text depends
		// on it; the tags keep the raw values.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		
		timeView.setText(timeFormat.format(calendar.getTime()));
		
		// The tags, keyed by string resource ids, are the values getDateAndTime returns. The
		// displayed text is never parsed back.
		timeView.setTag(R.string.hour_of_day, hourOfDay);
		timeView.setTag(R.string.minute, minute);
	}

	
	/**
	 * 
	 * @param dateView
	 * @param year is year
	 * @param monthOfYear is month
	 * @param dayOfMonth is day of month
	 */
	public void setDateView(SSTextView dateView, int year, int monthOfYear, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		// monthOfYear is 0-based as in Calendar. For example, month 0 and day 5 display as January
		// 5. The same 0-based value is stored and returned.
		calendar.set(year, monthOfYear, dayOfMonth);
		
		dateView.setText(dateFormat.format(calendar.getTime()));
		
		dateView.setTag(R.string.day_of_month, dayOfMonth);
		dateView.setTag(R.string.month_of_year, monthOfYear);
		dateView.setTag(R.string.year, year);
	}
	
	/**
	 * Extract RideTime POJO from DateView and Time view
	 * @param dateView : Date view
	 * @param timeView : Time View
	 * @return RideTime POJO containing D, M, Y, H, M
	 */
	public RideTime getDateAndTime(SSTextView dateView, SSTextView timeView) {
		// The tags are null only if setDateView or setTimeView never ran on these views. The
		// constructor runs both.
		Integer dayOfMonth = (Integer) dateView.getTag(R.string.day_of_month);
		Integer monthOfYear = (Integer) dateView.getTag(R.string.month_of_year);
		Integer year = (Integer) dateView.getTag(R.string.year);
		
		Integer hourOfDay = (Integer) timeView.getTag(R.string.hour_of_day);
		Integer minutes = (Integer) timeView.getTag(R.string.minute);
		
		return new RideTime(dayOfMonth, monthOfYear, year, hourOfDay, minutes);
	}
	
	/**
	 * Set date and time in the view from the given RideTime POJO
	 * @param dateTime POJO
	 */
	public void setRideTimeStruct(RideTime dateTime) {
		SSTextView dateView = (SSTextView) findViewById(R.id.create_ship_date);
		SSTextView timeView = (SSTextView) findViewById(R.id.create_ship_time);
		
		// setDateView takes year, month, day, while RideTime's constructor takes day, month, year.
		setDateView(dateView, dateTime.getYear(), dateTime.getMonth(), dateTime.getDayOfMonth());
		setTimeView(timeView, dateTime.getHourOfDay(), dateTime.getMinutes());
		
	}

	
	/* Show the date picker when the date view is clicked */
	private View.OnClickListener dateClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Activity activity = (Activity) v.getContext();
			DialogFragment newFragment = new DatePickerFragment();
		    // The pickers are attached to the Activity's fragment manager, so the view's context
		    // must be an Activity.
		    newFragment.show(activity.getFragmentManager(), "datePicker");
		}
	};
	
	/* Show the time picker when the time view is clicked */
	private View.OnClickListener timeClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Activity activity = (Activity) v.getContext();
			DialogFragment newFragment = new TimePickerFragment();
		    newFragment.show(activity.getFragmentManager(), "timePicker");
		}
	};
	
	private SpaceshipSwitchView.OnSwitchChangeListener rideTypeSwitchListener = new SpaceshipSwitchView.OnSwitchChangeListener() {
		@Override
		public void switchChanged(SSTextView view) {
			String rideType = view.getText().toString();
			SSTextView date = (SSTextView) findViewById(R.id.create_ship_date);
			
			// i.e. the ride is single then show form to obtain the date
			if ("SINGLE RIDE".equals(rideType)) {
				date.setVisibility(View.VISIBLE);
			}
			else if ("DAILY RIDE".equals(rideType)) {
				date.setVisibility(View.GONE);
			}
		}
	};
}
