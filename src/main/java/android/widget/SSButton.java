/*
 * Gives a Button the typeface from SpaceshipFonts in both the code constructor and the layout
 * constructor, so created and inflated buttons look alike.
 */
package android.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ralbenex.fonts.SpaceshipFonts;

/**
 * A Button in the app's font.
 */
public class SSButton extends Button {

	public SSButton(Context context) {
		super(context);
		setTypeface(SpaceshipFonts.getFont(context));
	}

	public SSButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(SpaceshipFonts.getFont(context));
	}
}
