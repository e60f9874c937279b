/*
 * Narrows the generic IHandler so that its input is a map coordinate given as a LatLng.
 */
package com.ralbenex;

import com.google.android.gms.maps.model.LatLng;
import com.ralbenex.alert.IHandler;

public interface ILocationHandler extends IHandler<LatLng>{

}
