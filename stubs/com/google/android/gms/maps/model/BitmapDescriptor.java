/* Stand-in for Google Maps' marker image (see MapFragment): a map that draws nothing keeps no image. */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
}
