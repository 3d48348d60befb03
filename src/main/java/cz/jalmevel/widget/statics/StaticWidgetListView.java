/*
 * Places widget views into a vertical linear layout as full-width rows, and adds or removes them
 * by index or by view at the adapter's request.
 */
package cz.jalmevel.widget.statics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Main widget list view
 */
public class StaticWidgetListView extends AbstractStaticWidgetListView {

    public StaticWidgetListView(Context context, AttributeSet set) {
        super(context, set);
        // Orientation and gravity are set only in this constructor; the context-only one keeps the
        // parent's defaults.
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.LEFT | Gravity.TOP);
    }

    public StaticWidgetListView(Context context) {
        super(context);
    }

    @Override
    public View add(int index, View view) {
        // Each row fills the list's width and wraps its content's height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(view, index, lp);
        return view;
    }

    @Override
    public void remove(View view) {
        removeView(view);
    }

    @Override
    public void remove(int index) {
        removeViewAt(index);
    }

}
