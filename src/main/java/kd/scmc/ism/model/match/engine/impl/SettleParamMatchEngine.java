/*
 * Builds settle-parameter match units against one fixed SettleBillMapCfg, grouped by
 * supply-and-demand key and ordered by number. build only sets the grouping and ordering and loads
 * no objects, so units exist only once objects are loaded later. Each unit receives the mapping
 * config and the engine's current checker when it is built.
 */
package kd.scmc.ism.model.match.engine.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.model.mapcfg.SettleBillMapCfg;
import kd.scmc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.ism.model.match.groupstrategy.impl.SupAndDemKeyGroupStrategy;
import kd.scmc.ism.model.match.unit.compare.NumberCompartor;
import kd.scmc.ism.model.match.unit.impl.SettleParamMatchUnit;

public class SettleParamMatchEngine extends AbstractCtrlMatchEngine<SettleParamMatchUnit> {
	
	private final SettleBillMapCfg mapCfg;

	/**
	 * 独特的匹配引擎， 不同于其余的引擎， 此引擎不需要重载 loadObjs 方法
	 */
	protected SettleParamMatchEngine(SettleBillMapCfg mapCfg, IMatchGroupStrategy groupStrategy) {
		super(groupStrategy);
		this.mapCfg = mapCfg;
	}
	
	public static SettleParamMatchEngine build(SettleBillMapCfg mapCfg) {
		
		SettleParamMatchEngine engine = new SettleParamMatchEngine(mapCfg, new SupAndDemKeyGroupStrategy());
		engine.setUnitsComparator(new NumberCompartor());
		return engine;
	}

	/**
	 * The checker is handed over at build time, so each unit holds whatever getChecker returns at
	 * that moment.
	 */
	@Override
	protected SettleParamMatchUnit buildUnit(DynamicObject obj) {
		
		// 这个方法的obj等效于unit
		SettleParamMatchUnit unit = SettleParamMatchUnit.build(mapCfg, obj);
		unit.setChecker(getChecker());
		
		return unit;
	}

}
