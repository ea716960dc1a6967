/*
 * Caches values by key for subclasses. The load and get methods pass only keys not yet in map to
 * handle. Subclasses implement handle to query those keys and store the results in map, so keys
 * already present are not fetched again.
 */
package kd.scmc.ism.common.model.mapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractMapper<K,V> {
	
	protected Map<K,V> map = new HashMap<K,V>();

	public void load(K... objects) {
		Set<K> sets = new HashSet<K>(objects.length);
		for (K object : objects) {
			sets.add(object);
		}
		this.load(sets);
	}

	public void load(Collection<K> objects) {
		Set<K> needQueryKey = new HashSet<K>();
		Iterator<K> iterator = objects.iterator();
		while (iterator.hasNext()) {
			K obj = iterator.next();
			// Null keys are dropped, so handle never receives them from load.
			if (obj != null && !map.containsKey(obj)) {
				needQueryKey.add(obj);
			}
		}
		if (needQueryKey.size() != 0) {
			this.handle(needQueryKey);
		}
	}
	
	/**
	 * Must put its results into map itself, because neither caller here uses the returned list.
	 */
	protected abstract List<V> handle(Collection<K> objects);

	public V get(K obj) {
		if (obj == null) {
			return null;
		}
		// A missing key is fetched on its own; if handle stores nothing for it, get returns null
		// and the next get queries it again.
		if (!map.containsKey(obj)) {
			List<K> array = new ArrayList<K>();
			array.add(obj);
			this.handle(array);
		}
		return map.get(obj);
	}
}
