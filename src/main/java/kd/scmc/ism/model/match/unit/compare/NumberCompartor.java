/*
 * Orders match units by the number string of their scheme records, in natural String order.
 */
package kd.scmc.ism.model.match.unit.compare;

import java.util.Comparator;

import kd.scmc.ism.model.match.unit.AbstractMatchUnit;

/**
 * 
 * 按编码比较匹配单元
 */
public class NumberCompartor implements Comparator<AbstractMatchUnit> {
	private static final NumberCompartor instance = new NumberCompartor();

	public static NumberCompartor getInstance() {
		return instance;
	}

	@Override
	public int compare(AbstractMatchUnit unit1, AbstractMatchUnit unit2) {
		String number1 = unit1.getResultObject().getString("number");
		String number2 = unit2.getResultObject().getString("number");
		// Comparison is lexicographic, so "10" sorts before "9".
		return number1.compareTo(number2);
	}

}
