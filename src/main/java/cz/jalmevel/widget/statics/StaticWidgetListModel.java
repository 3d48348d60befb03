/*
 * Gives widgets a list-style view of their adapter, forwarding every call, while the adapter owns
 * the widget list and its views. Only clear and swap add logic of their own, built from the
 * adapter's iterator, remove and add.
 */
package cz.jalmevel.widget.statics;

import java.util.Iterator;

public class StaticWidgetListModel implements Iterable<StaticWidget> {

    private StaticWidgetListAdapter adapter;

    public StaticWidgetListModel(StaticWidgetListAdapter adapter) {
        this.adapter = adapter;
    }

    public void add(StaticWidget widget) {
        adapter.add(widget);
    }

    public void add(int position, StaticWidget widget) {
        adapter.add(position, widget);
    }

    public StaticWidget remove(StaticWidget widget) {
        // Removing by widget destroys its view by default, whereas remove(int) keeps it, because
        // the adapter's positional overload passes false.
        return remove(widget, true);
    }

    public StaticWidget remove(StaticWidget widget, boolean destroyView) {
        return adapter.remove(widget, destroyView);
    }

    public StaticWidget remove(int position, boolean destroyView) {
        return adapter.remove(position, destroyView);
    }

    public StaticWidget remove(int position) {
        return adapter.remove(position);
    }

    public StaticWidget get(int index) {
        return adapter.get(index);
    }

    /**
     * Removes through the adapter's iterator, so each widget's view is also detached from the list
     * view and destroyed.
     */
    public void clear() {
        Iterator<StaticWidget> iterator = this.iterator();

        while(iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
    }

    public int indexOf(StaticWidget widget) {
        return adapter.indexOf(widget);
    }

    public int size() {
        return adapter.size();
    }

    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    public void redraw(int position) {
        adapter.get(position).redraw();
    }

    /**
     * Once the lower index is removed, the higher one shifts down by one. In [A,B,C,D], swap(1,3)
     * removes B, giving [A,C,D], then removes D at 2, giving [A,C]. Adding D at 1 and B at 3 gives
     * [A,D,C,B]. Views are kept, so add reinserts them without inflating.
     */
    public void swap(int location1, int location2) {
        if (location1 != location2) {
            int minLocation = Math.min(location1, location2);
            int maxLocation = Math.max(location1, location2);
            StaticWidget widget1 = adapter.remove(minLocation, false);
            StaticWidget widget2 = adapter.remove(maxLocation - 1, false);

            adapter.add(minLocation, widget2);
            adapter.add(maxLocation, widget1);
        }
    }

    @Override
    public Iterator<StaticWidget> iterator() {
        return adapter.iterator();
    }
}
