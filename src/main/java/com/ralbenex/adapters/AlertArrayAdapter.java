/*
 * Backs a list of alerts: each row shows the alert's ride from and to places, its formatted time
 * and the alert type, and a tap hands the alert to AlertIntentHandler to open a matching screen.
 * The constructor copies the given list into the field alerts, which getView and onItemClick both
 * index by position. The superclass is given the original list, so the row count comes from that
 * list.
 */
package com.ralbenex.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SSTextView;
import android.widget.Toast;

import com.google.common.collect.Lists;
import com.spacehip.types.Alert;
import com.spacehip.types.Ride;
import com.ralbenex.R;
import com.ralbenex.alert.AlertIntentHandler;
import com.ralbenex.utils.TimeUtils;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class AlertArrayAdapter extends ArrayAdapter<Alert> implements AdapterView.OnItemClickListener {

	List<Alert> alerts;
	private Context context;

	/**
	 * A null or empty list gives an empty copy. Otherwise each element is copied in the same
	 * order, so a position in the superclass list and in alerts names the same alert.
	 */
	public AlertArrayAdapter(Context context, List<Alert> alertList) {
		super(context, R.layout.view_alert_list_item, alertList);
		this.context = context;
		if (CollectionUtils.isEmpty(alertList)) {
			alerts = Lists.newArrayListWithCapacity(0);
		}
		else {
			alerts = Lists.newArrayListWithCapacity(alertList.size());
			for (Alert alert : alertList) {
				alerts.add(alert);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Alert alert = alerts.get(position);
		Ride ride=alert.getRide();
		// An alert with no ride, such as a chat alert, gets an empty row: the list needs a view for
		// every position.
		if(ride==null){
			return new View(context);
		}
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Passing false for attachToRoot lets the row take layout params from the parent while the
		// list itself adds the row.
		View rowView = inflater.inflate(R.layout.view_alert_list_item, parent, false);
		View rideView=rowView.findViewById(R.id.alert_ride_detail_layout);

		SSTextView fromView = (SSTextView) rideView.findViewById(R.id.from_place);
		fromView.setText(ride.getFromPlace());

		SSTextView toView = (SSTextView) rideView.findViewById(R.id.to_place);
		toView.setText(ride.getToPlace());

		SSTextView rideTime = (SSTextView) rideView.findViewById(R.id.ride_time);
		rideTime.setText(TimeUtils.getFormattedDate(ride));

		// The ride is kept on the ride detail view under the R.string.ride key, so code that holds
		// only the view can get the ride back.
		rideView.setTag(R.string.ride, ride);
		SSTextView alertTypeTextView=(SSTextView) rowView.findViewById(R.id.alert_type);
		// Without an alert type the label keeps whatever text the layout gives it.
		if(alert.getAlertType()!=null){
			alertTypeTextView.setText(alert.getAlertType().toString());
		}
		return rowView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the same copied list that getView used, so the tapped row and the
		// handled alert match.
		Alert alert = alerts.get(position);
		// Any failure, including the Activity cast, is printed and told in a toast.
		try {
			new AlertIntentHandler((Activity) context).handle(alert);
		}
		catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "An unexpected error occurred. Please try again later", Toast.LENGTH_SHORT).show();
		}
	}
}
