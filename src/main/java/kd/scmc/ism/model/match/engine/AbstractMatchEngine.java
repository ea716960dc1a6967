/*
 * Keeps a set of match units built from loaded records and finds the unit that answers given match
 * args. loadObjs indexes each unit by primary key and, if isInMatchList admits it, also under a
 * group key from the group strategy, then sorts every group with the optional comparator. doMatch
 * looks a unit up by id when the args carry a nonzero result id; otherwise it takes the group for
 * the args' key and returns the first unit, in sorted order, that reports a match. The comparator
 * must be set before loadObjs for its order to apply.
 */
package kd.scmc.ism.model.match.engine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.match.entity.MatchArgs;
import kd.scmc.ism.model.match.entity.MatchResult;
import kd.scmc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.ism.model.match.groupstrategy.impl.NoGroupStrategy;
import kd.scmc.ism.model.match.unit.AbstractMatchUnit;

/**
 * 匹配引擎
 *
 */
public abstract class AbstractMatchEngine<T extends AbstractMatchUnit> {

	/**
	 * 匹配对象分组
	 */
	private Map<String, List<T>> units = new HashMap<>(16);

	/**
	 * Holds every built unit by primary key, including ones isInMatchList rejects, so
	 * getResultById and getAllObjs still reach them.
	 */
	private Map<Long, T> idToObj = new HashMap<>(16);

	private final IMatchGroupStrategy groupStrategy;

	private Comparator<AbstractMatchUnit> comparator = null;

	/**
	 * A null strategy falls back to NoGroupStrategy, so groupStrategy is never null afterwards.
	 */
	protected AbstractMatchEngine(IMatchGroupStrategy groupStrategy) {
		if (groupStrategy == null) {
			groupStrategy = new NoGroupStrategy();
		}
		this.groupStrategy = groupStrategy;
	}

	public void loadObjs(Collection<DynamicObject> objs) {
		for (DynamicObject obj : objs) {
			Long objId = DynamicObjectUtil.getPkValue(obj);
			// Records already seen by id are skipped, so calling loadObjs again with overlapping
			// data adds no duplicate units to a group.
			if (idToObj.containsKey(objId)) {
				continue;
			}

			T unit = buildUnit(obj);
			idToObj.put(objId, unit);
			if (!isInMatchList(unit)) {
				continue;
			}
			
			String key = groupStrategy.buildGroupKey(unit);
			List<T> unitList = units.get(key);
			if (unitList == null) {
				unitList = new ArrayList<>(16);
				units.put(key, unitList);
			}
			unitList.add(unit);
		}

		// Sorting runs over every group after each load, including groups filled by earlier calls.
		if (this.comparator != null) {
			for (List<T> unitList : units.values()) {
				Collections.sort(unitList, comparator);
			}
		}
	}

	protected boolean isInMatchList(T obj) {
		if (obj == null) {
			return false;
		}
		return true;
	}

	protected abstract T buildUnit(DynamicObject obj);

	public MatchResult<T> doMatch(MatchArgs args) {

		T unit = null;
		// A nonzero result id skips grouping and the units' isMatch checks entirely; the id lookup
		// gives null when no unit has that id.
		if (args.getResultId() != 0L) {
			unit = directMatch(args);
		} else {
			unit = groupMatch(args);
		}

		return new MatchResult<T>(args, unit);
	}

	private T directMatch(MatchArgs args) {
		return getResultById(args.getResultId());
	}

	private T groupMatch(MatchArgs args) {

		String key = groupStrategy.parseToGroupKey(args);

		List<T> indexedUnits = units.get(key);
		if (CommonUtils.collectionIsEmpty(indexedUnits)) {
			return null;
		}

		// The first matching unit wins, so the comparator's order decides which of several
		// matching units is returned.
		for (T unit : indexedUnits) {
			boolean match = unit.isMatch(args);
			if (match) {
				return unit;
			}
		}
		return null;
	}

	public T getResultById(Long id) {
		return idToObj.get(id);
	}

	protected void setUnitsComparator(Comparator<AbstractMatchUnit> comparator) {
		this.comparator = comparator;
	}

	protected Map<String, List<T>> getUnits() {
		return units;
	}

	/**
	 * Built from idToObj, so it also returns units that are outside the match groups.
	 */
	public Collection<DynamicObject> getAllObjs() {
		List<DynamicObject> objs = new ArrayList<DynamicObject>(idToObj.size());
		Collection<T> values = this.idToObj.values();
		for (T t : values) {
			objs.add(t.getResultObject());
		}
		return objs;
	}
}
