/*
 * Puts every unit and every argument into one group by returning the same constant key, so no
 * argument is ever separated from any unit.
 */
package kd.scmc.ism.model.match.groupstrategy.impl;

import kd.scmc.ism.model.match.entity.MatchArgs;
import kd.scmc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.ism.model.match.unit.AbstractMatchUnit;

/**
 * 全部元素为同一个组的的分组规则
 */
public class NoGroupStrategy implements IMatchGroupStrategy {

	@Override
	public String buildGroupKey(AbstractMatchUnit unit) {

		return "-";
	}

	@Override
	public String parseToGroupKey(MatchArgs args) {
		return "-";
	}

}
