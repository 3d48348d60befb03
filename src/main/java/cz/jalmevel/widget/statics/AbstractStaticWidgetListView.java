/*
 * LinearLayout base for static widget lists that ties itself to a StaticWidgetListAdapter.
 * setAdapter and attaching to a window both register this view with the adapter, and detaching
 * sets it back to null. setAdapter must be called before the view is attached or detached, since
 * those callbacks use the adapter without a null check. Subclasses supply the add and remove
 * operations.
 */
package cz.jalmevel.widget.statics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class AbstractStaticWidgetListView extends LinearLayout { 

    protected StaticWidgetListAdapter adapter;

    public AbstractStaticWidgetListView(Context context,
                                        AttributeSet attr) {
        super(context, attr);
    }

    public AbstractStaticWidgetListView(Context context) {
        super(context);
    }
    
    public void setAdapter(StaticWidgetListAdapter adapter) {
        this.adapter = adapter;
        this.adapter.setWidgetList(this);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        adapter.setWidgetList(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        adapter.setWidgetList(null);
    }
    
    public abstract void remove(int id);
    
    public abstract void remove(View view);
    
    public abstract View add(int pos,
                             View view);
}
