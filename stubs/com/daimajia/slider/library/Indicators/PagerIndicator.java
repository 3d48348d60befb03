/*
 * Stand-in for the image slider library's PagerIndicator (the served AAR needs support-v4 methods
 * that r7 lacks): only the visibility values that the project passes to SliderLayout.
 */
package com.daimajia.slider.library.Indicators;

public class PagerIndicator {

	public enum IndicatorVisibility {
		Visible, Invisible
	}
}
