/*
 * Lists the six alert kinds: seat, ride lifecycle and chat events.
 */
package com.ralbenex.notification;

public enum AlertType {
	SEAT_REQUEST,
	RIDE_START,
	SEAT_CONFIRMATION,
	JOIN_RIDE,
	FINISH_RIDE,
	CHAT
}
