/*
 * Fills a list with one inflated row per ride, showing its from place, to place and formatted
 * time, and tags each row with its ride. The constructor drops null rides, keeps the rest in the
 * field rides and adds them to the superclass, so the adapter's count and the positions used in
 * getView line up.
 */
package com.ralbenex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SSTextView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.common.collect.Lists;
import com.spacehip.types.Ride;
import com.ralbenex.R;
import com.ralbenex.utils.TimeUtils;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class RideArrayAdapter extends ArrayAdapter<Ride> {

	List<Ride> rides;
	private Context context;

	/**
	 * A null or empty list throws a RuntimeException. A list holding only nulls passes and leaves
	 * the adapter empty. For example, [r1, null, r2] keeps r1 at position 0 and r2 at position 1.
	 */
	public RideArrayAdapter(Context context, List<Ride> rideList) {
		// No list is given here, so items reach the superclass only through the addAll call below.
		super(context, R.layout.view_companion_pickup);
		this.context = context;
		if (CollectionUtils.isEmpty(rideList)) {
			throw new RuntimeException("Ride list cannot be empty");
		}
		else {
			rides = Lists.newArrayList();
			for (Ride ride : rideList) {
				if(ride!=null){
					rides.add(ride);
				}
			}
			System.out.println("Size List = "+rides.size());
			super.addAll(rides);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Ride ride = rides.get(position);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.view_ride_list_item, parent, false);

		SSTextView fromView = (SSTextView) rowView.findViewById(R.id.from_place);
		// A missing from_place view is reported to Flurry and the row is still returned. The to
		// and ride time views are used without this check.
		if (fromView == null) {
			FlurryAgent.onError("fromView in view_ride_list_item is null", "fromView in view_ride_list_item is null", getClass().getName());
		}
		else {
			fromView.setText(ride.getFromPlace());
		}

		TextView toView = (TextView) rowView.findViewById(R.id.to_place);
		toView.setText(ride.getToPlace());

		TextView rideTime = (TextView) rowView.findViewById(R.id.ride_time);
		rideTime.setText(TimeUtils.getFormattedDate(ride));

		// The whole row carries its ride under R.string.ride, so a click listener can recover the
		// ride from the clicked view.
		rowView.setTag(R.string.ride, ride);
		return rowView;
	}
}
