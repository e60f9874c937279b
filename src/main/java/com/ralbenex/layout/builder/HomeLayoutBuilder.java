/*
 * Builds a vertical stack of full-width, clickable rows, each a horizontal strip with a background
 * color, an icon and a label in the app font. Each addRow call creates a row through
 * getMainActivityRow, attaches its listener, appends it and returns the builder for chaining.
 * build hands back that same container, so rows added after build also appear in it.
 */
package com.ralbenex.layout.builder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbenex.fonts.SpaceshipFonts;

public class HomeLayoutBuilder {

  private Context context;

  private LinearLayout layout;

  public HomeLayoutBuilder(Context context) {
    this.context = context;
    this.layout = new LinearLayout(this.context);
    this.layout.setOrientation(LinearLayout.VERTICAL);
  }

  public HomeLayoutBuilder addRow(String text, String textColor, String backgroundColor, int drawable, View.OnClickListener listener) {
    LinearLayout layoutRow = getMainActivityRow(text, textColor, backgroundColor, drawable);
    // Every row gets the same height spec and weight 1.0, so the rows share the stack's height
    // equally.
    LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
    layoutRow.setOnClickListener(listener);
    this.layout.addView(layoutRow, lparams);
    return this;
  }

  public LinearLayout build() {
    return this.layout;
  }

  private LinearLayout getMainActivityRow(String text, String textColor, String backgroundColor, int drawable) {
    LinearLayout llayout = new LinearLayout(this.context);
    llayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    llayout.setOrientation(LinearLayout.HORIZONTAL);
    // Color.parseColor throws IllegalArgumentException for text it cannot parse; strings such as
    // "#336699" work.
    llayout.setBackgroundColor(Color.parseColor(backgroundColor));
    RelativeLayout marginLayoutLeft = new RelativeLayout(llayout.getContext());
    RelativeLayout textLayout = new RelativeLayout(llayout.getContext());
    TextView view = new TextView(llayout.getContext());
    view.setText(text);
    view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    view.setTextColor(Color.parseColor(textColor));
    view.setTypeface(SpaceshipFonts.getFont(llayout.getContext()));
    // The size is in scaled pixels, the default unit of setTextSize(float).
    view.setTextSize(24);
    textLayout.addView(view);
    ImageView iconView = new ImageView(this.context);
    iconView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f));
    iconView.setImageResource(drawable);
    iconView.setBackgroundColor(Color.parseColor(backgroundColor));
    RelativeLayout marginLayoutRight = new RelativeLayout(llayout.getContext());
    // The horizontal weights are 0.1 for the left margin, 0.3 for the icon, 0.5 for the text and
    // 0.1 for the right margin, so leftover width is split 1:3:5:1.
    llayout.addView(marginLayoutLeft, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.1f));
    // Width 24 and height 30 are raw pixels, and the icon is centered in its slot.
    LinearLayout.LayoutParams iParams = new LinearLayout.LayoutParams(24, 30, 0.3f);
    iParams.gravity = Gravity.CENTER;
    llayout.addView(iconView, iParams);
    LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(24, 40, 0.5f);
    tParams.gravity = Gravity.CENTER_VERTICAL;
    llayout.addView(textLayout, tParams);
    llayout.addView(marginLayoutRight, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.1f));
    return llayout;
  }

}
