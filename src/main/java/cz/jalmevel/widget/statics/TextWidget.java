/*
 * Shows a fixed string in a TextView, with optional text and background colors. The colors are
 * read only in onViewCreated, so changing them later does not touch an existing view.
 */
package cz.jalmevel.widget.statics;

import android.widget.TextView;

import cz.jalmevel_utils.R;

public class TextWidget extends StaticWidget {

    private TextView textView;
    
    private int textColor = 0xffffffff;
    
    private int backgroundColor = 0xffffffff;
    
    public final String text;

    public TextWidget(long id, String text) {
        this.text = text;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();

        // The view was inflated by the adapter before this hook, so the lookup can succeed here.
        textView = (TextView) view.findViewById(R.id.textView);

        textView.setText(text);
        
        // 0xffffffff marks a color that was never set
        if (this.textColor != 0xffffffff) {
            textView.setTextColor(textColor);
        }
        if (this.backgroundColor != 0xffffffff) {
            textView.setBackgroundColor(backgroundColor);
        }
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_text;
    }

    public TextView getTextView() {
        return textView;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Takes effect only the next time the view is created.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
