package cz.jalmevel.widget.statics;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Random;

/**
 * Class represents widget which is always visible in its parent list view.
 * There is no widget recycling thus every widget's view is a unique object.
 */
public class StaticWidget {

    /**
     * Whether to set random background color on every view
     */
    public static boolean DEBUG = false;

    /**
     * Static widget list adapter
     */
    protected StaticWidgetListAdapter adapter;

    /**
     * Static widget list model for adapter access
     */
    protected StaticWidgetListModel model;

    /**
     * Widget's own view
     */
    protected View view;

    /**
     * Visibility of the widget
     */
    protected boolean visible = true;

    /**
     * Sets adapter and model
     *
     * @param adapter Static widget list adapter to become owner of this widget
     */
    protected void setAdapter(StaticWidgetListAdapter adapter) {
        // The adapter must be non-null; its model is cached so subclasses can reach the list
        // without going through the adapter.
        this.adapter = adapter;
        this.model = adapter.getModel();
    }

    /**
     * Hook method for initialization after view has been created
     */
    public void onViewCreated() {
        if (DEBUG) {
            Random rnd = new Random();
            int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
            view.setBackgroundColor(color);
        }
    }

    /**
     * Hook method for clearing resources before view will be destroyed
     */
    public void onViewDestroyed() {
        // A widget whose view is null gets a freshly inflated view the next time the adapter adds
        // it.
        view = null;
    }

    protected void onSaveInstanceState(Bundle bundle) {
        // Only visibility is saved here; subclasses add their own state to the same bundle.
        bundle.putBoolean("widget_visible", visible);
    }

    protected void onRestoreInstanceState(Bundle bundle) {
        visible = bundle.getBoolean("widget_visible");
    }

    /**
     * Creates view representing this widget
     *
     * @param context  Context the view is running in
     * @param inflater The Layout Inflater to inflate view from XML
     * @return View representing this widget or null if none
     */
    public View getView(Context context, LayoutInflater inflater) {
        // Inflated with no parent, so the list view supplies the layout parameters when it adds
        // the view.
        return inflater.inflate(getViewLayoutId(), null);
    }

    /**
     * Returns resource ID for the layout for a widget view
     * @return Resource ID for the layout for a widget view
     */
    public int getViewLayoutId() {
        // -1 is not a valid layout; subclasses that are inflated must override this.
        return -1;
    }

    public void redraw() {
        // Needs a created view; calling it after onViewDestroyed throws.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public Context getContext() {
        return adapter.context;
    }

    /**
     * Returns <code>true</code> if this widget is visible
     * <p>
     * If <code>false</code> than it is hidden view i.e. its visibility is <code>View.GONE</code>
     * </p>
     *
     * @return Visibility of this widget
     */
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

}
