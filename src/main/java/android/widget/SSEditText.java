/*
 * Gives an EditText the typeface from SpaceshipFonts in both the code constructor and the layout
 * constructor, so created and inflated fields look alike.
 */
package android.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ralbenex.fonts.SpaceshipFonts;

/**
 * A EditText in the app's font.
 */
public class SSEditText extends EditText {

	public SSEditText(Context context) {
		super(context);
		setTypeface(SpaceshipFonts.getFont(context));
	}

	public SSEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(SpaceshipFonts.getFont(context));
	}
}
