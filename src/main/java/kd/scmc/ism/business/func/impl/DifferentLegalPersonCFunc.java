/*
 * Registered under "difleg". It is true only when the reply's issucces is false and its code
 * equals CHECK_LEGAL_MARK; any other code gives false.
 */
package kd.scmc.ism.business.func.impl;

import java.util.Map;

/**
 * 异法人判断
 */

public class DifferentLegalPersonCFunc extends AbstractLegalPersonFunc {

	private static final Integer CHECK_LEGAL_MARK = 5;

	@Override
	public String funcKey() {

		return "difleg";
	}

	@Override
	protected boolean checkResult(Map<String, Object> checkLegalPerson) {

		boolean issucces = (Boolean) checkLegalPerson.get("issucces");
		Integer code = (Integer) checkLegalPerson.get("code");

		return !issucces && CHECK_LEGAL_MARK.equals(code);
	}

}
