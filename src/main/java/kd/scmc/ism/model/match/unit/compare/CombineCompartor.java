/*
 * Chains comparators so that two match units are ordered by the first comparator that tells them
 * apart, and later comparators are used only to break ties.
 */
package kd.scmc.ism.model.match.unit.compare;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kd.scmc.ism.model.match.unit.AbstractMatchUnit;

/**
 * 
 * 组合比较器，依次使用各比较器比较匹配单元
 */
public class CombineCompartor implements Comparator<AbstractMatchUnit> {
	private List<Comparator<AbstractMatchUnit>> comparators = new ArrayList<>(16);

	public void addComparators(List<Comparator<AbstractMatchUnit>> comparators) {
		for (Comparator<AbstractMatchUnit> comparator : comparators) {
			addComparator(comparator);
		}
	}

	public void addComparator(Comparator<AbstractMatchUnit> compartor) {
		this.comparators.add(compartor);
	}

	@Override
	public int compare(AbstractMatchUnit o1, AbstractMatchUnit o2) {
		// The order in which comparators were added sets their precedence. The result is 0 when
		// every comparator ties or when none has been added.
		for (Comparator<AbstractMatchUnit> comparator : comparators) {
			int compare = comparator.compare(o1, o2);
			if (compare != 0) {
				return compare;
			}
		}
		return 0;
	}
}
