/*
 * Supplier-tab variant of ISettleParamField, held as one instance created at class load, with
 * suffix "_s" and column type "sup".
 */
package kd.scmc.ism.common.consts.config.settleparam;

import kd.scmc.ism.common.consts.config.SettleParamConsts;

public class SupplierParamField implements ISettleParamField {

	private static ISettleParamField instance = new SupplierParamField();

	private SupplierParamField() {}

	public static ISettleParamField getInstance() {
		return instance;
	}
	
	@Override
	public String columnTypeValue() {
		return SettleParamConsts.COLUMN_TYPE_SUP;
	}
	
	/**
	 * A compile-time constant, so declaring it after the instance field does not leave it unset
	 * when the instance is built.
	 */
	private static final String SUFFIX= "_s";

	@Override
	public String getSuffix() {
		return SUFFIX;
	}
	
	
}
