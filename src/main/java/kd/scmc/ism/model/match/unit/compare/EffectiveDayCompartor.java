/*
 * Orders match units by a date field of their scheme record, latest date first. Units without a
 * date sort after those that have one.
 */
package kd.scmc.ism.model.match.unit.compare;

import java.util.Comparator;
import java.util.Date;

import kd.scmc.ism.model.match.unit.AbstractMatchUnit;

/**
 * 
 * 按生效日期降序比较匹配单元，有日期的排在前面
 */
public class EffectiveDayCompartor implements Comparator<AbstractMatchUnit> {
	private final String dateKey;
	/**
	 * The shared instance reads the starteffectivedate field; comparing on any other field needs
	 * its own instance.
	 */
	private static final EffectiveDayCompartor instance = new EffectiveDayCompartor("starteffectivedate");

	public EffectiveDayCompartor(String dateKey) {
		this.dateKey = dateKey;
	}

	public static EffectiveDayCompartor getInstance() {
		return instance;
	}

	@Override
	public int compare(AbstractMatchUnit o1, AbstractMatchUnit o2) {
		Date startDate1 = o1.getResultObject().getDate(dateKey);
		Date startDate2 = o2.getResultObject().getDate(dateKey);
		// For example, if only unit1 has a date the result is -1, so unit1 sorts first. If both
		// dates are missing the result is 0, and the tie is left to the next comparator in a
		// chain.
		if (startDate1 == null || startDate2 == null) {
			if (startDate1 != null) {
				return -1;
			}
			if (startDate2 != null) {
				return 1;
			}
			return 0;
		}
		// The arguments are swapped so that a later date compares as lower and therefore sorts
		// earlier.
		return startDate2.compareTo(startDate1);
	}

}
