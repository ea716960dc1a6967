/*
 * Finds a price rule unit by supplier and demand, grouped by SupAndDemKeyGroupStrategy and sorted
 * by effective day and then by number. build loads nothing; records enter through loadObjs.
 * doMatch tries three keys in turn: both parties, supplier only, then demand only.
 */
package kd.scmc.ism.model.match.engine.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.model.match.engine.AbstractMatchEngine;
import kd.scmc.ism.model.match.entity.MatchArgs;
import kd.scmc.ism.model.match.entity.MatchResult;
import kd.scmc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.ism.model.match.groupstrategy.impl.SupAndDemKeyGroupStrategy;
import kd.scmc.ism.model.match.unit.compare.CombineCompartor;
import kd.scmc.ism.model.match.unit.compare.EffectiveDayCompartor;
import kd.scmc.ism.model.match.unit.compare.NumberCompartor;
import kd.scmc.ism.model.match.unit.impl.PriceRuleMatchUnit;

/**
 * 匹配引擎
 *
 */
public class PriceRuleMatchEngine extends AbstractMatchEngine<PriceRuleMatchUnit> {

	public static PriceRuleMatchEngine build() {
		PriceRuleMatchEngine engine = new PriceRuleMatchEngine(new SupAndDemKeyGroupStrategy());
		CombineCompartor compartors = new CombineCompartor();
		compartors.addComparator(EffectiveDayCompartor.getInstance());
		compartors.addComparator(new NumberCompartor());
		engine.setUnitsComparator(compartors);
		return engine;
	}

	protected PriceRuleMatchEngine(IMatchGroupStrategy groupStrategy) {
		super(groupStrategy);
	}

	@Override
	protected PriceRuleMatchUnit buildUnit(DynamicObject obj) {
		return new PriceRuleMatchUnit(obj);
	}

    /**
     * The fallbacks rewrite the shared args, so the original ids are read first. Example: supplier
     * 7, demand 9 tries (7,9) first; on a miss it tries (7,0) and, on a hit, puts demand 9 back
     * into the result's args; on another miss it tries (0,9), puts supplier 7 back, and returns
     * that last result whether it matched or not.
     */
    @Override
    public MatchResult<PriceRuleMatchUnit> doMatch(MatchArgs args) {
        Object suplierId = args.getAdditonInfo().get("supplier");
        Object demandId = args.getAdditonInfo().get("demand");

        MatchResult<PriceRuleMatchUnit> supDemMatch = super.doMatch(args);

        if (supDemMatch.isMatch()) {
            return supDemMatch;
        }

        args.putAddtionInfo("supplier", suplierId);
        args.putAddtionInfo("demand", 0L);
        MatchResult<PriceRuleMatchUnit> onlySupMatch = super.doMatch(args);

        if (onlySupMatch.isMatch()) {
            onlySupMatch.getArgs().putAddtionInfo("demand", demandId);
            return onlySupMatch;
        }

        args.putAddtionInfo("supplier", 0L);
        args.putAddtionInfo("demand", demandId);
        MatchResult<PriceRuleMatchUnit> onlydemMatch = super.doMatch(args);
        onlydemMatch.getArgs().putAddtionInfo("supplier", suplierId);
        return onlydemMatch;
    }
}
