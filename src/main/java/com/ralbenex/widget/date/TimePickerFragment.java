/*
 * Opens a time dialog seeded from the hour and minute tags of the create_ship_time view, in
 * 12-hour or 24-hour form as the device setting says, and writes the chosen time back through the
 * enclosing ride type and time view.
 */
package com.ralbenex.widget.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.SSTextView;
import android.widget.TimePicker;

import com.ralbenex.R;

/**
 * Picks the time of the screen's ride type and time view, starting from the time it shows.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		SSTextView timeView = getTimeView();
		// The hour tag must be 0 to 23, the range TimePickerDialog takes in either display form.
		return new TimePickerDialog(getActivity(), this, (Integer) timeView.getTag(R.string.hour_of_day),
				(Integer) timeView.getTag(R.string.minute), DateFormat.is24HourFormat(getActivity()));
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		SSTextView timeView = getTimeView();
		DatePickerFragment.getRideTypeAndTimeView(timeView).setTimeView(timeView, hourOfDay, minute);
	}

	private SSTextView getTimeView() {
		return (SSTextView) getActivity().findViewById(R.id.create_ship_time);
	}
}
