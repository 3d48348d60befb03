/*
 * Orders entities by the position of their class's simple name in the given list, so earlier names
 * sort first. Every compared class must be listed. A name listed twice keeps its last index.
 */
package org.taltevik;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntityOrderComparator implements Comparator<SyncObject> {
	private Map<String, Integer> order = new HashMap<String, Integer>();
	
	public EntityOrderComparator(List<String> entityOrder) {
		for (int i = 0; i < entityOrder.size(); i++) {
			order.put(entityOrder.get(i), i);
		}
	}

	@Override
	public int compare(SyncObject o1, SyncObject o2) {
		return order.get(o1.getClass().getSimpleName())
				- order.get(o2.getClass().getSimpleName());
	}
}
