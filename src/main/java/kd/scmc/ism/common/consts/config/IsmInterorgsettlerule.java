/*
 * Holds the string keys of the inter-org settlement rule entity "ism_interorgsettlerule": F_
 * constants name header fields, E_entryentity names the entry list, and EF_ constants name the
 * fields on each entry row. The constants from SETTLEORG_PRICE_POLICY to CUSTOM_PULGIN are the
 * price source option codes. They are declared as one-character Strings, so they must be matched
 * against text values, not numbers.
 */
package kd.scmc.ism.common.consts.config;

public interface IsmInterorgsettlerule {

	public static final String P_name = "ism_interorgsettlerule";

	/**
	 * These header field keys have the same strings as those in IsmSettleplan and
	 * IsmSettlerelations, so the same key text appears in several interfaces.
	 */
	public static final String F_number = "number";
	public static final String F_name = "name";
	public static final String F_status = "status";
	public static final String F_creator = "creator";
	public static final String F_modifier = "modifier";
	public static final String F_enable = "enable";
	public static final String F_createtime = "createtime";
	public static final String F_modifytime = "modifytime";
	public static final String F_masterid = "masterid";
	
	public static final String F_depict = "depict";
	public static final String F_effectivedate = "effectivedate";
	/**
	 * Entry list key; every EF_ constant below is read relative to this entry's rows, not to the
	 * header.
	 */
	public static final String E_entryentity = "entryentity";
	public static final String EF_biztype = "biztype";
	public static final String EF_materialgroup = "materialgroup";
	public static final String EF_material = "material";
	public static final String EF_settlesource = "settlesource";
	public static final String EF_taxsource = "taxsource";
	public static final String EF_currencysource = "currencysource";
	public static final String EF_addnratio = "addnratio";
	public static final String EF_custompriceplugin = "custompriceplugin";
	public static final String EF_addnfixedprice = "addnfixedprice";
	public static final String EF_pricelevel = "pricelevel";
    public static final String EF_accountsys = "accountsys";
    
    public static final String SETTLE_PRICE = "settleprice";
    
    /**
	 * 结算组织价格政策
	 */
	public static final String SETTLEORG_PRICE_POLICY = "1";
	/**
	 *对应的订单价
	 */
	public static final String CORRESPOND_ORDER = "2";
	/**
	 *结算组织采购含税价
	 */
	public static final String SETTLEORG_PUR = "3";
	/**
	 *结算组织成本售价
	 */
	public static final String SETTLEORG_COST = "4";
	/**
	 *自定义插件
	 */
	public static final String CUSTOM_PULGIN = "5";
	
	
}
