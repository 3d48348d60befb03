/*
 * Builds a fixed image slider for a dynamic widget list. The first getView call inflates the
 * layout, adds one text slide per SliderImage with its guid saved in the slide's bundle, then sets
 * the transition, the indicator and the timing. Later calls return the same view, since
 * isRecycleView reports false. With fewer than two images, auto-cycling stops, the indicator
 * hides, and a cover view turns taps into onSliderClick calls through SliderCover.
 */
package cz.jalmevel.widget.dynamics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

import cz.jalmevel_utils.R;

import java.util.List;

public class ImageSliderWidget extends DynamicWidget<ViewHolder>
                               implements BaseSliderView.OnSliderClickListener {

    public static final String IMAGE_GUID_PARAM = "imageGuid";
    
    protected Context context;
    protected List<SliderImage> keys;
    /**
     * Cached inflated view; once it is set, getView skips building, so the keys list is read only
     * on the first call.
     */
    private View convertView = null;

    public ImageSliderWidget(long uniqueId,
                             Context context,
                             List<SliderImage> keys) {
        super(uniqueId);
        this.context = context;
        this.keys = keys;
    }

    @Override
    public boolean isRecycleView() {
        return false;
    }
    
    @Override
    public View getView(Context context,
                        LayoutInflater mInflater) {
        if (convertView == null) {
            convertView = inflate(mInflater);
            // Declared outside the loop so that afterwards it holds the last slide added, which is
            // the only slide when keys has one entry; with an empty list it stays null and cover
            // taps do nothing.
            TextSliderView textSliderView = null;
            SliderLayout slider = (SliderLayout) convertView.findViewById(R.id.slider);
            for (SliderImage imgKey : keys) {
                textSliderView = new TextSliderView(context);
                // The guid is written as a string under both IMAGE_GUID_PARAM and "extra", so a
                // click handler can read it back from the slide's getBundle().
                textSliderView.getBundle().putString(IMAGE_GUID_PARAM, String.valueOf(imgKey.guid));
                textSliderView.getBundle().putString("extra", String.valueOf(imgKey.guid));
                textSliderView
                    .description(null)
                    .image(imgKey.imagePath)
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(this);
                // errorDisappear(false) keeps a slide whose image fails to load on screen, showing
                // the error drawable.
                textSliderView.errorDisappear(false);
                textSliderView.error(R.drawable.placeholder_error);
                slider.addSlider(textSliderView);
            }
            slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
            slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            // Sets the auto-cycle period to 20000 ms, so each slide shows for 20 seconds before
            // the next.
            slider.setDuration(20000);

            // Covers both the empty and the single-image case.
            if (keys.size() < 2) {
                // a single slide does not cycle; a cover view takes its clicks instead
                slider.stopAutoCycle();
                slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);

                View cover = convertView.findViewById(R.id.cover);
                cover.setVisibility(View.VISIBLE);
                SliderCover sliderCover = new SliderCover(textSliderView);
                cover.setOnTouchListener(sliderCover);
                cover.setOnClickListener(sliderCover);
            }
        }

        return convertView;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_image_slider;
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // subclasses override to react to slide clicks
    }

    /**
     * Turns touches on the cover into clicks. onTouch consumes every event and calls performClick
     * on ACTION_UP, so the slider underneath never gets the gesture, and onClick passes the held
     * slide to onSliderClick.
     */
    private class SliderCover implements View.OnTouchListener, View.OnClickListener {

        private TextSliderView textSliderView;

        public SliderCover(TextSliderView textSliderView) {
            this.textSliderView = textSliderView;
        }

        @Override
        public void onClick(View v) {
            if (textSliderView != null) {
                onSliderClick(textSliderView);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.performClick();
            }
            // Returning true also for ACTION_DOWN is what lets this listener go on to receive the
            // ACTION_UP.
            return true;
        }
    }

    /**
     * guid goes into each slide's bundle, and imagePath is handed to image() as the picture
     * source.
     */
    public static class SliderImage {
        
        public long guid;
        public String imagePath;

        public SliderImage(long guid,
                           String imagePath) {
            this.guid = guid;
            this.imagePath = imagePath;
        }
    }
}
