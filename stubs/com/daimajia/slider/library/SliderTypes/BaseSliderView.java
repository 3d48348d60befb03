/*
 * Stand-in for the image slider library's BaseSliderView (the served AAR needs support-v4 methods
 * that r7 lacks): one slide, whose image is loaded through ImageSliderPicassoFactory and whose
 * tap goes to its click listener.
 */
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.ImageSliderPicassoFactory;
import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

public abstract class BaseSliderView {

	/**
	 * Only CenterCrop here; the library also has CenterInside, Fit and FitCenterCrop.
	 */
	public enum ScaleType {
		CenterCrop
	}

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	protected final Context context;
	protected String description;
	private final Bundle bundle = new Bundle();
	private String imageUrl;
	private ScaleType scaleType;
	private int errorResId;
	private boolean errorDisappear;
	private OnSliderClickListener onSliderClickListener;
	private View view;

	protected BaseSliderView(Context context) {
		this.context = context;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public BaseSliderView description(String description) {
		this.description = description;
		return this;
	}

	public BaseSliderView image(String url) {
		this.imageUrl = url;
		return this;
	}

	public BaseSliderView setScaleType(ScaleType scaleType) {
		this.scaleType = scaleType;
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
		this.onSliderClickListener = listener;
		return this;
	}

	public BaseSliderView errorDisappear(boolean disappear) {
		this.errorDisappear = disappear;
		return this;
	}

	public BaseSliderView error(int resId) {
		this.errorResId = resId;
		return this;
	}

	/** The slide's view, made once; a tap on it goes to the click listener. */
	public View getView() {
		if (view == null) {
			view = createView();
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onSliderClickListener != null) {
						onSliderClickListener.onSliderClick(BaseSliderView.this);
					}
				}
			});
		}
		return view;
	}

	protected abstract View createView();

	protected void loadImage(final ImageView target) {
		if (scaleType == ScaleType.CenterCrop) {
			target.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		RequestCreator request = ImageSliderPicassoFactory.getPicasso(context).load(imageUrl);
		if (errorResId != 0) {
			request.error(errorResId);
		}
		request.into(target, new Callback() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError() {
				if (errorDisappear) {
					target.setVisibility(View.GONE);
				}
			}
		});
	}
}
