/*
 * Loads enabled ism_bizdirectjudge records, optionally limited to given bill values, groups them
 * with BillTypePropGroupStrategy and matches through the base doMatch. getAllFilterField reports,
 * per group key, the union of the dimension keys of that group's units.
 */
package kd.scmc.ism.model.match.engine.impl;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.model.match.engine.AbstractMatchEngine;
import kd.scmc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.ism.model.match.groupstrategy.impl.BillTypePropGroupStrategy;
import kd.scmc.ism.model.match.unit.impl.BizDirectMatchUnit;

public class BizDirectMatchEngine extends AbstractMatchEngine<BizDirectMatchUnit> {

	/**
	 * With no bill types the query takes every enabled record; no comparator is set, so units keep
	 * their load order inside each group.
	 */
	public static BizDirectMatchEngine build(String... billTypes) {
		BizDirectMatchEngine engine = new BizDirectMatchEngine(new BillTypePropGroupStrategy());
		engine.loadObjs(getObjects(billTypes));
		return engine;
	}

	private static Collection<DynamicObject> getObjects(String[] billTypes) {
		QFilter filter = new QFilter("enable", "=", Boolean.TRUE);
		if (CommonUtils.arrayIsNotEmpty(billTypes)) {
			filter.and("bill", "in", billTypes);
		}

		// Returns records keyed by primary key, reading only the listed fields.
		Map<Object, DynamicObject> settleJudgements = BusinessDataServiceHelper.loadFromCache(
				"ism_bizdirectjudge",
				"id, bill, direct, billfilterstr_tag",
				filter.toArray());

		return settleJudgements.values();
	}

	protected BizDirectMatchEngine(IMatchGroupStrategy groupStrategy) {
		super(groupStrategy);
	}

	@Override
	protected BizDirectMatchUnit buildUnit(DynamicObject obj) {
		return BizDirectMatchUnit.build(obj);
	}

	/**
	 * Built from getUnits, so units rejected by isInMatchList are left out. Null and empty keys
	 * are removed after the union, so a group whose units give no other key maps to an empty set
	 * rather than being dropped.
	 */
	public Map<String, Set<String>> getAllFilterField() {
		Map<String, Set<String>> fieldsMap = new HashMap<>(16);
		Map<String, List<BizDirectMatchUnit>> units = this.getUnits();
		for (Map.Entry<String, List<BizDirectMatchUnit>> entry : units.entrySet()) {
			Set<String> fields = new HashSet<>(32);
			for (BizDirectMatchUnit unit : entry.getValue()) {
				fields.addAll(unit.getDimKeys());
			}

			fields.remove(null);
			fields.remove("");
			fieldsMap.put(entry.getKey(), fields);
		}
		return fieldsMap;
	}
}
