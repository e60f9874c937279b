/*
 * Shared string constants that callers can use as keys for an alert and for an alert id.
 */
package com.ralbenex.alert;

public class AlertUtils {

	public static final String ALERT = "ALERT";
	public static final String ALERT_ID = "ALERT_ID";

}
