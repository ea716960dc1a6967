/*
 * Pairs the arguments of a match with the unit that matched them; a null unit means nothing
 * matched, which isMatch reports as false.
 */
package kd.scmc.ism.model.match.entity;

import kd.scmc.ism.model.match.unit.AbstractMatchUnit;

public class MatchResult<T extends AbstractMatchUnit> {

	/**
	 * 匹配的参数
	 */
	private final MatchArgs args;
	
	/**
	 * 匹配的结果
	 */
	private final T matchedUnit;
	
	public MatchResult(MatchArgs args, T matchedUnit) {
		this.args = args;
		this.matchedUnit = matchedUnit;
	}

	public MatchArgs getArgs() {
		return args;
	}

	public T getMatchedUnit() {
		return matchedUnit;
	}
	
	/**
	 * 是否已经匹配成功
	 */
	public boolean isMatch() {
		return matchedUnit != null;
	}
}
