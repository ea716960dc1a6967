/*
 * Match engine for settlement relation records flagged as dynamic paths, grouped by
 * DynaRelationGroupStrategy. build sets the classifier, a priority-then-effective-day comparator
 * and the control checker before loading, so units built during loading can use them and each
 * group comes out sorted.
 */
package kd.scmc.ism.model.match.engine.impl;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.ism.business.helper.CtrlInfoChecker;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.model.group.DataGroupClassfier;
import kd.scmc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.ism.model.match.groupstrategy.impl.DynaRelationGroupStrategy;
import kd.scmc.ism.model.match.unit.compare.CombineCompartor;
import kd.scmc.ism.model.match.unit.compare.EffectiveDayCompartor;
import kd.scmc.ism.model.match.unit.compare.PriorityPropCompartor;

/**
 * 动态路径匹配引擎
 */
public class DynaRelationMatchEngine extends SettleRelationMatchEngine {

	public static DynaRelationMatchEngine build(DataGroupClassfier classfier, CtrlInfoChecker checker) {
		DynaRelationMatchEngine engine = new DynaRelationMatchEngine(new DynaRelationGroupStrategy());
		engine.setClassfier(classfier);
		
		CombineCompartor compartors = new CombineCompartor();
		compartors.addComparator(PriorityPropCompartor.getInstance());
		compartors.addComparator(EffectiveDayCompartor.getInstance());
		// Must come before loadDynaRelation, because loadObjs sorts the groups only when records
		// are loaded.
		engine.setUnitsComparator(compartors);
		
		engine.setCtrlChecker(checker);
		engine.loadDynaRelation();
		
		return engine;
	}

	protected DynaRelationMatchEngine(IMatchGroupStrategy groupStrategy) {
		super(groupStrategy);
	}

	private void loadDynaRelation() {
		// Only records with settleorg and owner both 0 are taken, and the second filter further
		// requires enable and isdynapath to be true.
		QFilter supDmdFilter = new QFilter("settleorg", "=", 0L)
				.and("owner", "=", 0L);

		QFilter commonQFilter = new QFilter("enable", "=", Boolean.TRUE)
				.and("isdynapath", "=", Boolean.TRUE);

		QFilter[] filters = new QFilter[] {
				supDmdFilter, commonQFilter
		};

		Map<Object, DynamicObject> settleRelationObjs = BusinessDataServiceHelper.loadFromCache(
				"ism_settlerelations", filters);
		// When the query returns nothing, loadObjs is not called and every grouped doMatch returns
		// null.
		if (CommonUtils.mapIsNotEmpty(settleRelationObjs)) {
			loadObjs(settleRelationObjs.values());
		}
	}
}
