/*
 * Builds settle-relation match units grouped by relation, giving each unit the engine's checker
 * and a data-group classifier. Units are ordered by a combined comparator holding priority, then
 * effective day. build sets the classifier and the ordering but loads no objects.
 */
package kd.scmc.ism.model.match.engine.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.model.group.DataGroupClassfier;
import kd.scmc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.ism.model.match.groupstrategy.impl.RelationGroupStrategy;
import kd.scmc.ism.model.match.unit.compare.CombineCompartor;
import kd.scmc.ism.model.match.unit.compare.EffectiveDayCompartor;
import kd.scmc.ism.model.match.unit.compare.PriorityPropCompartor;
import kd.scmc.ism.model.match.unit.impl.SettleRelationMatchUnit;

public class SettleRelationMatchEngine extends AbstractCtrlMatchEngine<SettleRelationMatchUnit> {
	
	/**
	 * Stays null until setClassfier is called; buildUnit passes the current value, so units built
	 * before it is set keep null.
	 */
	private DataGroupClassfier classfier = null;

	/**
	 * 构造
	 * @param groupStrategy
	 */
	protected SettleRelationMatchEngine(IMatchGroupStrategy groupStrategy) {
		super(groupStrategy);
	}

	@Override
	protected SettleRelationMatchUnit buildUnit(DynamicObject obj) {
		
		SettleRelationMatchUnit matchUnit = SettleRelationMatchUnit.build(obj);
		matchUnit.setChecker(this.getChecker());
		matchUnit.setClassfier(classfier);
		
		return matchUnit;
	}

	public void setClassfier(DataGroupClassfier classfier) {
		this.classfier = classfier;
	}

	/**
	 * 构造
	 */
	public static SettleRelationMatchEngine build(DataGroupClassfier classfier) {
		
		// 构造引擎
		SettleRelationMatchEngine engine = new SettleRelationMatchEngine(new RelationGroupStrategy());
		engine.setClassfier(classfier);
		
		// Priority is added before effective day, so effective day comes second in the combined
		// ordering.
		CombineCompartor compartors = new CombineCompartor();
		compartors.addComparator(PriorityPropCompartor.getInstance());
		compartors.addComparator(EffectiveDayCompartor.getInstance());
		
		engine.setUnitsComparator(compartors);
		
		return engine;
	}
}
