/*
 * Shared decimal constants and default scales used in amount arithmetic.
 */
package kd.scmc.ism.common.consts.imconst;

import java.math.BigDecimal;

public class BigDecimalConstants {

	public static final BigDecimal ONE = new BigDecimal("1.0");
	/**
	 * Has scale 2, so equals against a zero of another scale returns false; use compareTo to check
	 * the value.
	 */
	public static final BigDecimal ZERO = new BigDecimal("0.00");
	public static final BigDecimal ONEHUNDRED = new BigDecimal("100.0");
	
	/**默认精度*/
	public static final int PRECISION_DEFAUL = 2;
	/** 默认精度(数据库最大可用精度) **/
	public static final int PRECISION_DEFAUL_DB = 10;
	
	public static final BigDecimal EXCHANGERATE_DEFAULT = new BigDecimal("1.0");
	
	public static final BigDecimal MAX_BIGDECIMAL_VALUE = new BigDecimal("9999999999999.99");
	
}
