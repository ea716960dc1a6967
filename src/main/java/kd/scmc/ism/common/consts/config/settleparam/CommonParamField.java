/*
 * Common-tab variant of ISettleParamField, with suffix "_c" and column type "com". Its single
 * instance is made when the class loads, and the protected constructor lets subclasses reuse it.
 */
package kd.scmc.ism.common.consts.config.settleparam;

import kd.scmc.ism.common.consts.config.SettleParamConsts;

public class CommonParamField implements ISettleParamField{

	private static ISettleParamField instance = new CommonParamField();

	protected CommonParamField() {}

	public static ISettleParamField getInstance() {
		return instance;
	}
	
	private static final String SUFFIX= "_c";
	
	@Override
	public String columnTypeValue() {
		return SettleParamConsts.COLUMN_TYPE_COM;
	}
	
	@Override
	public String getSuffix() {
		return SUFFIX;
	}

}
