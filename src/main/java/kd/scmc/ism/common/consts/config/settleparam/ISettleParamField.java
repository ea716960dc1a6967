/*
 * Describes one tab of the participant parameter settings by a suffix and a column type value.
 * Each default method forms a form key by joining a base name with getSuffix(). For "_d" this
 * gives "tab_d", "datainfo_d", "valuetype_d", "constants_d" and "constants_d_tag", so implementers
 * only supply the suffix and the column type.
 */
package kd.scmc.ism.common.consts.config.settleparam;

import kd.scmc.ism.common.consts.config.SettleParamConsts;

/**
 * 结算参数设置字段后缀（用于通过后缀获取参数）
 * 
 *
 */
public interface ISettleParamField {

	
	public String getSuffix();
	
	public String columnTypeValue();
	
	public default String tabKey() {
		return "tab"+getSuffix();
	}
	
	default public String entryKey() {
		return SettleParamConsts.ENTRY_DATA_INFO+getSuffix();
	}
	
	/**
	 * 目标字段名称
	 */
	public default String targetFieldName() {
		return SettleParamConsts.TARGET_FIELD_NAME+ getSuffix();
	}
	
	/**
	 * 目标字段
	 */
	public default String targetFieldKey() {
		return SettleParamConsts.TARGET_FIELD_KEY+ getSuffix();
	}
	
	/**
	 * 默认值说明
	 */
	public default String constantsDescKey() {
		return SettleParamConsts.CONSTANTS_DESC+ getSuffix();
	}
	
	/**
	 * 默认值 
	 */
	public default String constantsKey() {
		return SettleParamConsts.CONSTANTS+ getSuffix();
	}
	
	/**
	 * 默认值标签
	 */
	public default String constantsTagKey() {
		// Built from constantsKey(), so the suffix comes before "_tag", giving keys such as
		// "constants_c_tag".
		return constantsKey() + "_tag";
	}
	
	/**
	 * 参数取值方式
	 */
	public default String valueType() {
		return SettleParamConsts.VALUE_TYPE + getSuffix();
	}
	
	/**
	 * 默认条件字段下拉框
	 */
	public default String tagFieldNameCB() {
		return "tagFieldNameCB"+getSuffix();
	}
	
	/**
	 * 固定值下拉框
	 */
	public default String constantsCB() {
		return "constantsCB"+getSuffix();
	}
	
}
