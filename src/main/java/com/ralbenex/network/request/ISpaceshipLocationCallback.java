/*
 * Callback interface that receives one Android Location per call.
 */
package com.ralbenex.network.request;

import android.location.Location;

public interface ISpaceshipLocationCallback 
{
	public void callback(Location location);
}
