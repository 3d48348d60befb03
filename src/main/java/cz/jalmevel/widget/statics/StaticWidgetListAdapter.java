package cz.jalmevel.widget.statics;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cz.jalmevel.util.EmptinessChecker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StaticWidgetListAdapter {

    /**
     * Model for public access
     */
    private StaticWidgetListModel model;

    /**
     * Context of parent view
     */
    protected Context context;

    /**
     * Layout inflater used to inflate widget's views
     */
    private LayoutInflater inflater;

    /**
     * Parent view which is to be redrawn whenever a change is performed
     */
    private AbstractStaticWidgetListView widgetList;

    /**
     * Kept in the same order as the child views of widgetList; every add and remove changes both.
     */
    private List<StaticWidget> widgets = new ArrayList<>();

    private SwappedListener swapListener;

    public StaticWidgetListAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.model = new StaticWidgetListModel(this);
    }

    protected void setWidgetList(AbstractStaticWidgetListView widgetList) {
        this.widgetList = widgetList;
        // Only a draggable list reports swaps; the model is reordered to follow the views that
        // were dragged.
        if (widgetList instanceof DraggableStaticWidgetListView) {
            DraggableStaticWidgetListView draggable = (DraggableStaticWidgetListView) widgetList;
            draggable.setOnViewSwapListener(new DraggableStaticWidgetListView.OnViewSwapListener() {
                @Override
                public void onSwap(View firstView, int firstPosition, View secondView, int secondPosition) {
                    model.swap(firstPosition, secondPosition);
                    if (swapListener != null) {
                        swapListener.onSwap();
                    }
                }
            });
        }
    }

    public void setSwapListener(SwappedListener swapListener) {
        this.swapListener = swapListener;
    }

    /**
     * Returns model representing this adapter and operations on it
     *
     * @return Model of this adapter
     */
    public StaticWidgetListModel getModel() {
        return model;
    }

    /**
     * Returns widget at specified index
     *
     * @param position Index of widget to be returned
     * @return Widget at specified index
     */
    public StaticWidget get(int position) {
        return widgets.get(position);
    }

    /**
     * Returns the index of the first occurrence of the specified element
     * in this list, or -1 if this list does not contain the element.
     *
     * @param widget Widget to search for
     * @return Position in list of occurrence of specified widget
     */
    public int indexOf(StaticWidget widget) {
        return widgets.indexOf(widget);
    }

    public boolean isEmpty() {
        return widgets.isEmpty();
    }

    public int size() {
        return widgets.size();
    }

    public void onSaveInstanceState(Bundle bundle) {

        ArrayList<String> keys = new ArrayList<>();
        Bundle listBundle = new Bundle();

        for (int i = 0; i < size(); ++i) {

            StaticWidget widget = get(i);
            Bundle b = new Bundle();
            b.putString("WidgetName", widget.getClass().getName());
            widget.onSaveInstanceState(b);

            // Keys are the positions as strings, so the saved order is the list order.
            String key = String.valueOf(i);
            listBundle.putBundle(key, b);
            keys.add(key);
        }

        listBundle.putStringArray("WidgetKeys", keys.toArray(new String[keys.size()]));
        // The list view id is part of the key so several lists can save into one bundle.
        bundle.putBundle("WidgetList" + widgetList.getId(), listBundle);
    }

    public void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            // Existing widgets are dropped together with their views.
            model.clear();

            Bundle listBundle = bundle.getBundle("WidgetList" + widgetList.getId());

            if (listBundle != null) {
                String[] keys = listBundle.getStringArray("WidgetKeys");

                if (EmptinessChecker.isNotEmpty(keys)) {
                    for (String key : keys) {
                        Bundle b = listBundle.getBundle(key);

                        if (b != null) {
                            String widgetName = b.getString("WidgetName");
                            // Rebuilds each widget by reflection, so every saved widget class
                            // needs a public no-argument constructor; otherwise createWidget
                            // throws IllegalStateException.
                            StaticWidget widget = createWidget(widgetName);
                            widget.onRestoreInstanceState(b);

                            add(widget);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the specified widget at the specified position.
     * Elements with an index greater or equal to the current position are
     * shifted to the right (their indices increase by 1).
     *
     * @param position Position to add the  specified widget at
     * @param widget   Widget to be added to the list
     */
    public void add(int position, StaticWidget widget) {

        widget.setAdapter(this);

        // A widget that still has its view, such as one removed without destroying it, is
        // reinserted without inflating or redrawing it again.
        if (widget.view == null) {
            widget.view = widget.getView(context, inflater);

            widget.onViewCreated();
            widget.redraw();
        }

        widgets.add(position, widget);
        widgetList.add(position, widget.view);
    }

    /**
     * Adds the specified widget at the end of the list
     *
     * @param widget Widget to be added to the list
     */
    public void add(StaticWidget widget) {
        add(widgets.size(), widget);
    }

    /**
     * Removes specified widget from a list
     *
     * @param widget Widget to be removed
     * @return Removed widget
     */
    public StaticWidget remove(StaticWidget widget) {
        return remove(widget, true);
    }

    public StaticWidget remove(StaticWidget widget, boolean destroyView) {
        if (widget.view != null) {
            widgetList.remove(widget.view);
            if (destroyView) {
                widget.onViewDestroyed();
            }
        }
        // Returns null when the widget was not in the list; its view is still removed and, if
        // asked, destroyed.
        return !widgets.remove(widget) ? null : widget;
    }

    /**
     * Remove widget at specified position
     *
     * @param position Position of widget to be removed
     * @param destroyView Whether to destroy the view of widget
     * @return The removed widget
     */
    public StaticWidget remove(int position, boolean destroyView) {
        return remove(widgets.get(position), destroyView);
    }

    /**
     * Remove widget at specified position
     *
     * @param position Position of widget to be removed
     * @return The removed widget
     */
    public StaticWidget remove(int position) {
        // Unlike remove(widget), this overload keeps the view alive.
        return remove(widgets.get(position), false);
    }

    public AbstractStaticWidgetListView getWidgetList() {
        return widgetList;
    }



    public Iterator<StaticWidget> iterator() {
        return new Iterator<StaticWidget>() {

            private StaticWidget lastWidget;
            private Iterator<StaticWidget> delegate = widgets.iterator();

            @Override
            public boolean hasNext() {
                return delegate.hasNext();
            }

            @Override
            public StaticWidget next() {
                lastWidget = delegate.next();
                return lastWidget;
            }

            @Override
            public void remove() {
                // Removes the widget and then its view, keeping the list and the views aligned.
                delegate.remove();
                if (lastWidget != null && lastWidget.view != null) {
                    widgetList.remove(lastWidget.view);
                    lastWidget.onViewDestroyed();
                }
            }
        };
    }

    protected StaticWidget createWidget(String widgetName) {
        try {
            // Class names come from the saved bundle; the unchecked cast fails only when the
            // instance is used.
            Class<StaticWidget> widgetClass = (Class<StaticWidget>) Class.forName(widgetName);
            StaticWidget widget = widgetClass.newInstance();
            widget.setAdapter(this);
            return widget;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create instance of widget", e);
        }
    }

    public static interface SwappedListener {
        void onSwap();
    }

}
