/*
 * Opens a date dialog seeded from the year, month and day tags on the create_ship_date view. When
 * a date is picked, it hands the new date to the SpaceshipRideTypeAndTimeView that contains that
 * view. TimePickerFragment shares getRideTypeAndTimeView.
 */
package com.ralbenex.widget.date;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.SSTextView;

import com.ralbenex.R;
import com.ralbenex.view.SpaceshipRideTypeAndTimeView;

/**
 * Picks the date of the screen's ride type and time view, starting from the date it shows.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		SSTextView dateView = getDateView();
		// DatePickerDialog takes a month from 0 to 11, so the month tag must use that range; the
		// tags must hold Integers, or the casts fail.
		return new DatePickerDialog(getActivity(), this, (Integer) dateView.getTag(R.string.year),
				(Integer) dateView.getTag(R.string.month_of_year), (Integer) dateView.getTag(R.string.day_of_month));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		SSTextView dateView = getDateView();
		getRideTypeAndTimeView(dateView).setDateView(dateView, year, monthOfYear, dayOfMonth);
	}

	private SSTextView getDateView() {
		return (SSTextView) getActivity().findViewById(R.id.create_ship_date);
	}

	/**
	 * The ride type and time view that holds the given field.
	 */
	static SpaceshipRideTypeAndTimeView getRideTypeAndTimeView(View field) {
		View view = field;
		// Starts with the field itself and climbs the parent chain until the first
		// SpaceshipRideTypeAndTimeView.
		while (!(view instanceof SpaceshipRideTypeAndTimeView)) {
			view = (View) view.getParent();
		}
		return (SpaceshipRideTypeAndTimeView) view;
	}
}
