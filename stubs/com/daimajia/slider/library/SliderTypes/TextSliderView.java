/*
 * Stand-in for the image slider library's TextSliderView (the served AAR needs support-v4 methods
 * that r7 lacks): the slide's image with its description, when it has one, at the bottom.
 */
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TextSliderView extends BaseSliderView {

	public TextSliderView(Context context) {
		super(context);
	}

	@Override
	protected View createView() {
		FrameLayout layout = new FrameLayout(context);
		ImageView image = new ImageView(context);
		layout.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		if (description != null) {
			TextView text = new TextView(context);
			text.setText(description);
			layout.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
		loadImage(image);
		return layout;
	}
}
