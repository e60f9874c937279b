/*
 * Shows a summary after a ride is published. onCreate reads a JSON string from the
 * "PUBLISHED_RIDE" extra, fills the pickup, destination and time views, and then wires the done
 * button. Any exception while filling the views is logged, and the handlers are still set. The
 * done button and the back button both move to HomeActivity.
 */
package com.ralbenex.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.SSTextView;

import com.ralbenex.R;
import com.ralbenex.json.JsonUtil;
import com.ralbenex.utils.IntentUtils;
import com.ralbenex.utils.TimeUtils;

import java.io.IOException;
import java.util.Calendar;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;

@SuppressLint("SimpleDateFormat")
public class RidePublishedSuccessfulActivity extends SpaceshipActivity {

	private View.OnClickListener doneListener = new View.OnClickListener() { 
		@Override
		public void onClick(View v) {
			IntentUtils.move(RidePublishedSuccessfulActivity.this, HomeActivity.class);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ride_publish_successful);
		try {
			setPublishedRideDetails();
		} catch (Exception e) {
			// The views are filled one at a time, so a failure partway keeps the ones already set
			// and leaves the rest as the layout defines them.
			Log.v("PublishedRide", e.getMessage(), e);
		}
		setEventHandlerDetails();
	}
	
	private void setEventHandlerDetails() {
		SSTextView doneButton = (SSTextView) findViewById(R.id.done_public);
		doneButton.setOnClickListener(doneListener );
	}


	private void setPublishedRideDetails() throws JsonParseException, IOException {
		String publishedRide = getIntent().getStringExtra("PUBLISHED_RIDE");
		JsonNode publishedRideNode = JsonUtil.toJson(publishedRide);
		SSTextView fromView = (SSTextView) findViewById(R.id.publish_pickup);
		fromView.setText(publishedRideNode.get("fromLocation").asText());
		SSTextView toView = (SSTextView) findViewById(R.id.publish_destination);
		toView.setText(publishedRideNode.get("toLocation").asText());
		SSTextView timeView = (SSTextView) findViewById(R.id.publish_time);
		// rideTime is read as milliseconds since the epoch, which is what Calendar.setTimeInMillis
		// expects.
		Long rideTime = publishedRideNode.get("rideTime").asLong();
		String rideType = publishedRideNode.get("rideType").asText();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(rideTime);
		// A "single" ride shows a full date; any other rideType shows only the time followed by ",
		// Daily". For example, if timeFormat gives "08:30", the text is "08:30,  Daily" with two
		// spaces.
		if("single".equals(rideType)) {
			String formattedDate = TimeUtils.dateFormat.format(c.getTime());
			timeView.setText(formattedDate);
		} else {
			String formattedDate = TimeUtils.timeFormat.format(c.getTime());
			timeView.setText(String.format("%s,  Daily", formattedDate));
		}
	}
	
	@Override
	public void onBackPressed() {
		IntentUtils.move(RidePublishedSuccessfulActivity.this, HomeActivity.class);
	}
}
