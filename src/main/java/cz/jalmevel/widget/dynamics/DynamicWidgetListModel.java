/*
 * Ordered list of widgets behind the adapter, with lookups by position or id, and removal that
 * notifies each removed widget through onRemove.
 */
package cz.jalmevel.widget.dynamics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DynamicWidgetListModel implements Iterable<DynamicWidget<?>> {

	private final List<DynamicWidget<?>> items;

	public DynamicWidgetListModel(final List<DynamicWidget<?>> items) {
		// The given list is kept, not copied, and getItems returns it, so changes made through it
		// skip onRemove.
		this.items = items;
	}

	public DynamicWidgetListModel() {
		this(new ArrayList<DynamicWidget<?>>());
	}

	public List<DynamicWidget<?>> getItems() {
		return items;
	}

	public int size() {
		return items.size();
	}

	public void add(DynamicWidget<?> item) {
		items.add(item);
	}

	public void addNotNull(DynamicWidget<?> item) {
		if (item != null) {
			items.add(item);
		}
	}

	public void add(int index, DynamicWidget<?> item) {
		items.add(index, item);
	}

	public DynamicWidget<?> remove(int index) {
		final DynamicWidget<?> item = items.remove(index);
		if (item != null) {
			item.onRemove();
		}
		return item;
	}

	public boolean remove(DynamicWidget<?> widget) {
		// onRemove runs for any non-null argument, whether or not it was found in the list.
		boolean retValue = items.remove(widget);
		if (widget != null) {
			widget.onRemove();
		}
		return retValue;
	}

	public int indexOf(DynamicWidget<?> widget) {
		return items.indexOf(widget);
	}

	public DynamicWidget<?> get(int index) {
		return items.get(index);
	}

	public DynamicWidget<?> getById(long id) {
		// A linear scan returns the first widget with that id, or null.
		for (DynamicWidget<?> dynamicWidget : items) {
			if (dynamicWidget.id == id) {
				return dynamicWidget;
			}
		}
		return null;
	}

	public long getId(int index) {
		return get(index).id;
	}

	public long getIdOf(final DynamicWidget<?> widget) {
		// An absent widget gives index -1, and get(-1) throws IndexOutOfBoundsException.
		return getId(items.indexOf(widget));
	}

	public void clear() {
		for (DynamicWidget<?> dynamicWidget : items) {
			dynamicWidget.onRemove();
		}
		items.clear();
	}

	@Override
	public Iterator<DynamicWidget<?>> iterator() {
		return items.iterator();
	}

}
