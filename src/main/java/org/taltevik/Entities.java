/*
 * Holds one import's entities keyed by guid, and registering an existing guid replaces the earlier
 * entity. Both getValues methods return a new list, so callers can sort or change it without
 * touching the map.
 */
package org.taltevik;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class Entities {
	private HashMap<Long, SyncObject> map = new HashMap<Long, SyncObject>();

	public void register(Long guid, SyncObject entity) {
		map.put(guid, entity);
	}

	public SyncObject get(Long guid) {
		return map.get(guid);
	}
	
	public List<SyncObject> getValues() {
		return new ArrayList<SyncObject>(map.values());
	}

	public List<SyncObject> getValues(Comparator<SyncObject> comparator) {
		ArrayList<SyncObject> list = new ArrayList<SyncObject>(map.values());
		Collections.sort(list, comparator);
		return list;
	}
}
