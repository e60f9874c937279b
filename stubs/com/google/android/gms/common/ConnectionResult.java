/* Stand-in for Play services' connection result (see LocationClient). */
package com.google.android.gms.common;

/**
 * Empty here, while the Play services class carries an error code and a possible resolution.
 */
public class ConnectionResult {
}
