/*
 * Registered under "samleg", this function returns the reply's issucces flag directly as the
 * condition result.
 */
package kd.scmc.ism.business.func.impl;

import java.util.Map;

/**
 * 同法人判断
 */

public class SameLegalPersonCFunc extends AbstractLegalPersonFunc {

	@Override
	public String funcKey() {

		return "samleg";
	}

	@Override
	protected boolean checkResult(Map<String, Object> checkLegalPerson) {

		return (Boolean) checkLegalPerson.get("issucces");
	}

}
