/*
 * Gives a TextView the typeface from SpaceshipFonts in both the code constructor and the layout
 * constructor, so created and inflated labels look alike.
 */
package android.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ralbenex.fonts.SpaceshipFonts;

/**
 * A TextView in the app's font.
 */
public class SSTextView extends TextView {

	public SSTextView(Context context) {
		super(context);
		setTypeface(SpaceshipFonts.getFont(context));
	}

	public SSTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(SpaceshipFonts.getFont(context));
	}
}
