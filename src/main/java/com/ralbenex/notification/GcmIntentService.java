/*
 * Turns incoming GCM data messages into system notifications. onHandleIntent checks that the
 * intent carries extras and is a plain message. sendNotification then parses the JSON string under
 * the "message" extra for the alert id, subject and alert text, and posts a notification whose tap
 * opens GCMIntentActivity with that id. Any failure while building it is printed and the message
 * is dropped. Each intent, handled or ignored, ends with
 * GcmBroadcastReceiver.completeWakefulIntent.
 */
package com.ralbenex.notification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ralbenex.R;
import com.ralbenex.json.JsonUtil;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;

public class GcmIntentService extends IntentService {
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;
	public static final String TAG = "GCM Demo";

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.v(TAG, "handling intetnt");
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);
		Log.v("mesage", "Message Type = " + messageType);
		System.out.println("Message Type = " + messageType);

		// Intents without extras, and message types other than a plain message such as deleted or
		// send-error, post nothing.
		if (extras != null && !extras.isEmpty()) {
			if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				try {
					sendNotification(extras);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i(TAG, "Received: " + extras.toString());
			}
		}
		// Reached on every path, because exceptions from sendNotification are caught above.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	private void sendNotification(Bundle bundle) throws JsonParseException,
			IOException {
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent onNotificationClickIntent = new Intent(this,
				GCMIntentActivity.class);
		// The raw payload travels along, plus the parsed alert id under ALERT_ID, as the long
		// that GCMIntentActivity reads.
		onNotificationClickIntent.putExtras(bundle);
		onNotificationClickIntent.putExtra("ALERT_ID", (long) getAlertId(bundle));
		PendingIntent contentIntent = PendingIntent.getActivity(this,
				getAlertId(bundle), onNotificationClickIntent, 0);

		Notification notif = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.spaceship_icon)
				.setContentTitle(getTitle(bundle))
				.setStyle(
						new NotificationCompat.BigTextStyle()
								.bigText(getTitle(bundle)))
				.setContentText(getAlertMessage(bundle)).setAutoCancel(true)
				.setContentIntent(contentIntent).build();
		// The alert id doubles as the notification id and as the tap action's request code, so
		// each alert has its own tap action and a repeat of one alert replaces its notification.
		mNotificationManager.notify(getAlertId(bundle), notif);

	}

	private CharSequence getAlertMessage(Bundle bundle)
			throws JsonParseException, IOException {
		// Each getter parses the message JSON again; a missing field makes get return null, so
		// asText throws, and onHandleIntent catches that exception.
		return JsonUtil.toJson(bundle.getString("message")).get("alert")
				.asText();
	}

	private CharSequence getTitle(Bundle bundle) throws JsonParseException,
			IOException {
		return JsonUtil.toJson(bundle.getString("message")).get("subject")
				.asText();
	}

	private int getAlertId(Bundle bundle) throws JsonParseException,
			IOException {
		// asInt parses a textual number and gives 0 for a non-numeric value, so an id of 42
		// becomes notification id 42 and request code 42.
		return JsonUtil.toJson(bundle.getString("message")).get("id").asInt();
	}

}
