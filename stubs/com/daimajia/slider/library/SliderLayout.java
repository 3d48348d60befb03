/*
 * Stand-in for the image slider library's SliderLayout (the served AAR needs support-v4 methods
 * that r7 lacks, and never loads images through ImageSliderPicassoFactory). It shows one slide at
 * a time and moves on to the next after the duration, until stopAutoCycle. Transformers and
 * indicators are not drawn: their setters only accept the project's values.
 */
package com.daimajia.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {

	public enum Transformer {
		Accordion
	}

	public enum PresetIndicators {
		Center_Bottom
	}

	private final List<BaseSliderView> slides = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			show((current + 1) % slides.size());
			schedule();
		}
	};
	private long duration = 4000;
	private boolean cycling = true;
	private int current;

	public SliderLayout(Context context, AttributeSet attrs) {
		// Slider attributes in the XML are ignored here, unlike the library, which reads cycling
		// and animation from them.
		super(context, attrs);
	}

	public void addSlider(BaseSliderView slide) {
		slides.add(slide);
		if (slides.size() == 1) {
			show(0);
		}
		schedule();
	}

	public void setDuration(long duration) {
		this.duration = duration;
		schedule();
	}

	public void stopAutoCycle() {
		cycling = false;
		handler.removeCallbacks(next);
	}

	public void setPresetTransformer(Transformer transformer) {
	}

	public void setPresetIndicator(PresetIndicators indicator) {
	}

	public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
	}

	private void show(int index) {
		current = index;
		removeAllViews();
		addView(slides.get(index).getView());
	}

	private void schedule() {
		handler.removeCallbacks(next);
		if (cycling && slides.size() > 1) {
			handler.postDelayed(next, duration);
		}
	}
}
