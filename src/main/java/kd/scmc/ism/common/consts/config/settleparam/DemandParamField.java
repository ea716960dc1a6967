/*
 * Demand-tab variant of ISettleParamField: one instance, created at class load, with suffix "_d"
 * and column type "dem".
 */
package kd.scmc.ism.common.consts.config.settleparam;

import kd.scmc.ism.common.consts.config.SettleParamConsts;

public class DemandParamField implements ISettleParamField{
	private static ISettleParamField instance = new DemandParamField();

	private DemandParamField() {}

	public static ISettleParamField getInstance() {
		return instance;
	}
	
	@Override
	public String columnTypeValue() {
		return SettleParamConsts.COLUMN_TYPE_DEM;
	}
	
	/**
	 * A compile-time constant, so it is already set when the static instance above is built.
	 */
	private static final String SUFFIX= "_d";
	
	@Override
	public String getSuffix() {
		return SUFFIX;
	}
}
