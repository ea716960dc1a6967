/*
 * Orders match units by the integer priority field of their scheme records, with smaller values
 * first.
 */
package kd.scmc.ism.model.match.unit.compare;

import java.util.Comparator;

import kd.scmc.ism.model.match.unit.AbstractMatchUnit;

/**
 * 
 * 按优先级比较匹配单元
 *
 */
public class PriorityPropCompartor implements Comparator<AbstractMatchUnit> {
	private static final PriorityPropCompartor instance = new PriorityPropCompartor();

	public static PriorityPropCompartor getInstance() {
		return instance;
	}

	@Override
	public int compare(AbstractMatchUnit unit1, AbstractMatchUnit unit2) {
		// For example, priorities 1 and 3 give -2, so the unit with priority 1 sorts ahead.
		return unit1.getResultObject().getInt("priority") - unit2.getResultObject().getInt("priority");
	}
}
