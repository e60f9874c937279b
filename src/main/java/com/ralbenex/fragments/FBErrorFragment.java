/*
 * Gives the same error and loading behaviour as its parent, built from a transparent loading-error
 * layout. It redeclares delegate, view and both listeners. Java fields are not overridden, so
 * these hide the parent's, and the methods here read only the copies declared here.
 */
package com.ralbenex.fragments;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SSButton;
import android.widget.SSTextView;

import com.ralbenex.IErrorHandler;
import com.ralbenex.R;

public class FBErrorFragment extends ErrorFragment {
	
	/**
	 * Hides the parent's delegate. A caller that holds the object as an ErrorFragment and sets
	 * delegate sets the parent's field, which the buttons here never read.
	 */
	public IErrorHandler delegate;
	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		// Stored in this class's view field. The parent's field stays null, and every parent
		// method that reads it is overridden here.
		view = inflater.inflate(R.layout.loading_error_transparent, container, false);
		
		SSButton tryAgainButton = (SSButton) view.findViewById(R.id.tryagain_button);
		// Either button may be absent from the layout, and a missing one is skipped.
		if(tryAgainButton != null) tryAgainButton.setOnClickListener(tryAgainListener);
		
		SSButton cancelButton = (SSButton) view.findViewById(R.id.cancel_button);
		if(cancelButton != null) cancelButton.setOnClickListener(cancelListener);
		
		return view;
	}
	
	@Override
	public void setMessage(String firstLine, String secondLine) {
		SSTextView firstLineTextView = (SSTextView) view.findViewById(R.id.error_first_line);
		firstLineTextView.setText(firstLine);
		SSTextView secondLineTextView = (SSTextView) view.findViewById(R.id.error_second_line);
		secondLineTextView.setText(secondLine);
		getView().setVisibility(View.VISIBLE);
	}
	
	@Override
	public void startLoading() {
		ImageView imageView = (ImageView) getView().findViewById(R.id.loading_image);
		imageView.setBackgroundResource(R.drawable.loading_animation);
		// The cast requires the loading_animation drawable to be a frame animation.
		AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getBackground();
		frameAnimation.start();
		getView().setVisibility(View.VISIBLE);
		LinearLayout loadingLayout = (LinearLayout) getView().findViewById(R.id.loading_fragment);
		loadingLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void stopLoading() {
		ImageView imageView = (ImageView) getView().findViewById(R.id.loading_image);
		imageView.setBackgroundResource(R.drawable.loading_animation);
		AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getBackground();
		frameAnimation.stop();
		// Hides the whole fragment along with its loading layout.
		getView().setVisibility(View.GONE);
		LinearLayout loadingLayout = (LinearLayout) getView().findViewById(R.id.loading_fragment);
		loadingLayout.setVisibility(View.GONE);
	}
	
	
	View.OnClickListener tryAgainListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(delegate != null) {
				delegate.tryAgain();
			}
		}
	};
	
	View.OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(delegate != null) {
				delegate.cancel();
			}
		}
	};


}
