/*
 * Extends BaseSupAndDemConsts with the column type codes, value type codes and base field keys of
 * the participant parameter settings. The ISettleParamField classes append "_c", "_s" or "_d" to
 * these base keys to get the key for each tab.
 */
package kd.scmc.ism.common.consts.config;

import kd.scmc.ism.common.consts.field.BaseSupAndDemConsts;

/**
 * 参与者匹配档案的参数设置快捷类
 * 
 *
 */
public class SettleParamConsts extends BaseSupAndDemConsts {
	/**
	 * 物理字段：列类型
	 */
	public static final String COLUMN_TYPE = "columntype";
	
	/**
	 * 逻辑列类型:通用
	 */
	public static final String COLUMN_TYPE_COM = "com";
	
	/**
	 * 逻辑列类型: 供应商
	 */
	public static final String COLUMN_TYPE_SUP = "sup";
	
	/**
	 * 逻辑列类型: 需求
	 */
	public static final String COLUMN_TYPE_DEM = "dem";
	
	/**
	 * 取值类型：固定值
	 */
	public static final String VALUE_TYPE_CONSTS = "e";
	
	/**
	 * 取值类型：条件值
	 */
	public static final String VALUE_TYPE_CONDITON = "c";
	
	public static final String ENTRY_DATA_INFO = "datainfo";
	
	public static final String TARGET_FIELD_NAME = "targetfieldname";
	
	public static final String TARGET_FIELD_KEY = "targetfieldkey";
	
	public static final String VALUE_TYPE = "valuetype";
	
	public static final String CONSTANTS_DESC = "constantsdesc";
	
	public static final String CONSTANTS = "constants";
	
	/**
	 * Resolves to "constants_tag". The per-tab form from ISettleParamField.constantsTagKey puts
	 * the suffix in the middle, e.g. "constants_s_tag".
	 */
	public static final String CONSTANTS_TAG = CONSTANTS+"_tag";
	
}
