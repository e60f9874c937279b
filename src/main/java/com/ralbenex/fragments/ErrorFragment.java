/*
 * Shows an error message with try-again and cancel buttons, and a frame-animation loading
 * indicator, inside one view that the fragment shows and hides itself. Button presses go to the
 * delegate, which the owner sets; while the delegate is null the buttons do nothing. setMessage,
 * startLoading and stopLoading all use the view, so onCreateView must have run first.
 */
package com.ralbenex.fragments;

import android.app.Fragment;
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

public class ErrorFragment extends Fragment {
	
	/**
	 * A public field set by the owner. It is read at click time, so it can be changed while the
	 * view is shown.
	 */
	public IErrorHandler delegate;
	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.fragment_error, container, false);
		
		SSButton tryAgainButton = (SSButton) view.findViewById(R.id.tryagain_button);
		// The layout may lack either button, and a missing one is skipped.
		if(tryAgainButton != null) tryAgainButton.setOnClickListener(tryAgainListener);
		
		SSButton cancelButton = (SSButton) view.findViewById(R.id.cancel_button);
		if(cancelButton != null) cancelButton.setOnClickListener(cancelListener);
		
		return view;
	}
	
	public void setMessage(String firstLine, String secondLine) {
		SSTextView firstLineTextView = (SSTextView) view.findViewById(R.id.error_first_line);
		firstLineTextView.setText(firstLine);
		SSTextView secondLineTextView = (SSTextView) view.findViewById(R.id.error_second_line);
		secondLineTextView.setText(secondLine);
		getView().setVisibility(View.VISIBLE);
	}
	
	public void startLoading() {
		ImageView imageView = (ImageView) getView().findViewById(R.id.loading_image);
		// The animation is set as the background and then read back as an AnimationDrawable so it
		// can be started. The cast only holds if the resource is a frame animation.
		imageView.setBackgroundResource(R.drawable.loading_animation);
		AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getBackground();
		frameAnimation.start();
		getView().setVisibility(View.VISIBLE);
		LinearLayout loadingLayout = (LinearLayout) getView().findViewById(R.id.loading_fragment);
		loadingLayout.setVisibility(View.VISIBLE);
	}
	
	public void stopLoading() {
		ImageView imageView = (ImageView) getView().findViewById(R.id.loading_image);
		imageView.setBackgroundResource(R.drawable.loading_animation);
		AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getBackground();
		frameAnimation.stop();
		// Hides the whole fragment view, not just the loading layout, so any error message shown
		// earlier is hidden too.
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
