/*
 * Builds a new Typeface from a font file in the app's assets on every call.
 */
package com.ralbenex.fonts;

import android.content.Context;
import android.graphics.Typeface;

public class SpaceshipFonts {
	
	public static Typeface getFont(Context context) {
	    return Typeface.createFromAsset(context.getAssets(),"fonts/futura-condensed.ttf");
	}

}
