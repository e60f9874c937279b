/*
 * Builds a two-option toggle from two text views created in code, with labels and selected-state
 * colors from XML attributes. Selection and each option's colors live in view tags: select paints
 * an option with its tagged colors and marks it selected, and unselect paints it in fixed colors
 * and marks it not selected. Every click, including one from selectOptionWithText, passes through
 * switchListener, which restyles both options and then notifies the registered listener. The first
 * option starts selected.
 */
package com.ralbenex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SSTextView;

import com.ralbenex.R;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

/**
 * For basic switches elements (i.e. toggle between two elements)
 */
public class SpaceshipSwitchView extends LinearLayout {
	
	// Default colors of Switch
	private static final String LIGHT_TEXT = "#F2F2F2";
	/**
	 * LIGHT_TEXT and DARK_BACKGROUND only fill in missing selected-state colors, while
	 * LIGHT_BACKGROUND and DARK_TEXT style every unselected option whatever the attributes say.
	 */
	private static final String LIGHT_BACKGROUND = "#00000000";
	private static final String DARK_BACKGROUND = "#4C4C4C";
	private static final String DARK_TEXT = "#666666";
	
	private String firstText;
	private String firstTextColor;
	private String firstTextBackground;
	
	private SSTextView firstView;
	private SSTextView secondView;
	
	private String secondText;
	private String secondTextColor;
	private String secondTextBackground;
	
	private OnSwitchChangeListener listener;

	public SpaceshipSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Order matters: attributes must be read before the options are built from them, and the
		// options must exist before handlers are attached to them.
		setSpaceshipSwitchViewLayout();
		setCustomSwitchAttributes(attrs);
		addSwitchElementsToTheView();
		setupEventHandlers();
	}
	
	public String getSelectedText() {
		// The first view's selection tag decides: true returns the first label, false the second.
		// The tag is set during construction.
		return isFirstSelected() ? firstView.getText().toString() : secondView.getText().toString();
	}

	public void selectOptionWithText(String optionText) {
		// Matching is exact and case-sensitive. If both labels are equal the first wins, and
		// unmatched text changes nothing. callOnClick routes the change through switchListener, so
		// the listener fires as for a tap.
		if (firstView.getText().toString().equals(optionText)) 
			firstView.callOnClick();
		else if (secondView.getText().toString().equals(optionText))
			secondView.callOnClick();
	}
	
	public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Register Event Handlers to Switch elements in the view
	 */
	private void setupEventHandlers() {
		firstView.setOnClickListener(switchListener);
		secondView.setOnClickListener(switchListener);
	}
	
	/**
	 * Set custom attributes of the SpaceshipSwitchView
	 */
	private void setCustomSwitchAttributes(AttributeSet attrs) {
		TypedArray typedArr = getContext().obtainStyledAttributes(attrs, R.styleable.SpaceshipSwitchView, 0, 0);

		// Validate.notBlank throws for a null or blank label, so a switch declared without both
		// texts fails while it is being inflated.
		firstText = typedArr.getString(R.styleable.SpaceshipSwitchView_firstSwitchText);
		
		// Validate if valid values are provided
		Validate.notBlank(firstText, "firstText cannot be empty");
		
		firstTextColor = typedArr.getString(R.styleable.SpaceshipSwitchView_firstSwitchTextColor);
		// Missing or blank colors fall back to the defaults. Values that are present are kept as
		// given and must be strings Color.parseColor accepts, or select throws when it paints the
		// option.
		firstTextColor = getDefaultSwitchTextColorIfEmpty(firstTextColor);
		
		firstTextBackground = typedArr.getString(R.styleable.SpaceshipSwitchView_firstSwitchBackgroundColor);
		firstTextBackground = getDefaultSwitchBackgroundColorIfEmpty(firstTextBackground);
		
		secondText =  typedArr.getString(R.styleable.SpaceshipSwitchView_secondSwitchText);
		
		Validate.notBlank(secondText, "secondText cannot be empty");
				
		secondTextColor =  typedArr.getString(R.styleable.SpaceshipSwitchView_secondSwitchTextColor);
		secondTextColor = getDefaultSwitchTextColorIfEmpty(secondTextColor);
		
		secondTextBackground = typedArr.getString(R.styleable.SpaceshipSwitchView_secondSwitchBackgroundColor);
		secondTextBackground = getDefaultSwitchBackgroundColorIfEmpty(secondTextBackground);
		
		typedArr.recycle();
	}
	
	/**
	 * Add all switch elements to the view
	 */
	private void addSwitchElementsToTheView() {
		// These locals shadow the label fields, so this.firstText is needed to reach the attribute
		// string.
		SSTextView firstText = new SSTextView(getContext());
		// Equal weights of 0.5 split the width evenly, and the 3-pixel inner margins on each
		// option leave a 6-pixel gap between them.
		LinearLayout.LayoutParams layoutParamsFirst = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,0.5f);
		layoutParamsFirst.setMargins(0, 0, 3, 0);
		firstText.setLayoutParams(layoutParamsFirst);
		firstText.setText(this.firstText);
		firstText.setGravity(Gravity.CENTER);
		firstText.setTextSize(19);
		// Colors are kept on each option as tags because select reads them back from the view it
		// is given, not from the fields.
		firstText.setTag(R.string.switch_background_color, firstTextBackground);
		firstText.setTag(R.string.switch_text_color, firstTextColor);
		firstView = firstText;
		
		// Select it by default
		select(firstText);
		
		SSTextView secondText = new SSTextView(getContext());
		LinearLayout.LayoutParams layoutParamsSecond = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);
		layoutParamsSecond.setMargins(3, 0, 0, 0);
		secondText.setLayoutParams(layoutParamsSecond);
		secondText.setText(this.secondText);
		secondText.setGravity(Gravity.CENTER);
		secondText.setTextSize(19);
		secondText.setTag(R.string.switch_background_color, secondTextBackground);
		secondText.setTag(R.string.switch_text_color, secondTextColor);
		secondView = secondText;
		
		// Unselect it by default
		unselect(secondText);
		
		addView(firstText);
		addView(secondText);
	}
	
	/* Handler when a particular switch field is selected */
	private View.OnClickListener switchListener = new View.OnClickListener() {
	
		@Override
		public void onClick(View v) {
			// Unselect all elements
			unselect(firstView);
			unselect(secondView);
			
			// With both cleared, selecting the clicked view leaves exactly one option marked.
			// Re-clicking the selected option repaints it and still notifies the listener.
			SSTextView selected = (SSTextView) v;
			select(selected);
			
			// The listener is optional and runs after restyling, so getSelectedText already
			// reports the new choice inside it.
			if (listener != null)
				listener.switchChanged(selected);
		}
	};
	
	/**
	 * Style switch view as selected
	 * @param textView : Switch Element Text View
	 */
	private void select(SSTextView textView) {
		String selectedBg = (String) textView.getTag(R.string.switch_background_color);
		textView.setBackgroundColor(Color.parseColor(selectedBg));
		
		String textColor = (String) textView.getTag(R.string.switch_text_color);
		textView.setTextColor(Color.parseColor(textColor));
		
		textView.setTag(R.string.is_selected_switch, true);
	}
	
	/**
	 * Style switch view as unselected
	 * @param textView : Switch Element Text View
	 */
	private void unselect(SSTextView textView) {
		textView.setTextColor(Color.parseColor(DARK_TEXT));
		textView.setBackgroundColor(Color.parseColor(LIGHT_BACKGROUND));
		textView.setTag(R.string.is_selected_switch, false);
	}
	
	/**
	 * Set client defined layout for SpaceshipSwitchView
	 */
	private void setSpaceshipSwitchViewLayout() {
		setOrientation(LinearLayout.HORIZONTAL);
		setPadding(6, 6, 6, 6);
		setBackgroundResource(R.drawable.back);
	}
	
	private String getDefaultSwitchTextColorIfEmpty(String color) {
		return  StringUtils.isBlank(color)?LIGHT_TEXT:color;
				
	}
	
	private String getDefaultSwitchBackgroundColorIfEmpty(String color) {
		return  StringUtils.isBlank(color)?DARK_BACKGROUND:color;
	}
	
	private Boolean isFirstSelected() {
		return (Boolean) firstView.getTag(R.string.is_selected_switch);
	}
	/**
	 * Interface implemented by Clients who want to listen to Switch Event
	 */
	public interface OnSwitchChangeListener {
	    /**
	     * Receives the text view that has just been selected.
	     */
	    void switchChanged(SSTextView selectedText);
	}
}
