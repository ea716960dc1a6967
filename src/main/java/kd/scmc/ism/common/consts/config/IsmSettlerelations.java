/*
 * Marked deprecated; gives the key of the settlement relation entity "ism_settlerelations", its
 * header field keys, and the settlerelationdetail entry with the EF_ keys for each row. Each row
 * pairs supply-side fields (supplier, saleorg, and the supplier warehouse org, warehouse and
 * location) with demand-side fields (demand, purorg, and the demand warehouse org, warehouse and
 * location).
 */
package kd.scmc.ism.common.consts.config;

/**
 * 
 * 结算关系
 *
 */
@Deprecated
public interface IsmSettlerelations {
	String P_name = "ism_settlerelations";
	
	String F_number = "number";
	String F_name = "name";
	String F_status = "status";
	String F_creator = "creator";
	String F_modifier = "modifier";
	String F_enable = "enable";
	String F_createtime = "createtime";
	String F_modifytime = "modifytime";
	String F_masterid = "masterid";	
	String F_transitonwer = "transitonwer";
	String F_costbear = "costbear";
	String F_damagecostbear = "damagecostbear";	
	String F_owner = "owner";
	
	String F_settleorg = "settleorg";	
	String F_description = "description";
	//强制参与匹配
	String F_materialgroup = "materialgroup";
	//生成计划推外单
	String F_tooutgenerateplan = "tooutgenerateplan";
	
	/**
	 * Detail entry key; all EF_ constants name fields inside this entry's rows.
	 */
	String E_settlerelationdetail = "settlerelationdetail";
	String EF_supplier = "supplier";
	String EF_saleorg = "saleorg";
	String EF_supplierwarehouseorg = "supplierwarehouseorg";
	String EF_supplierwarehouse = "supplierwarehouse";
	String EF_supplierlocation = "supplierlocation";
	//客户
	String EF_demand = "demand";
	//采购组织
	String EF_purorg = "purorg";
	String EF_demandwarehouseorg = "demandwarehouseorg";
	String EF_demandwarehouse = "demandwarehouse";
	String EF_demandlocation = "demandlocation";
	String EF_interorgsettlerule = "interorgsettlerule";
	String EF_issamecorporate = "issamecorporate";
	String EF_suppliergenerateplan = "suppliergenerateplan";
	String EF_demandgenerateplan = "demandgenerateplan";

	/**
	 * Same key string as SettleLogConsts.BOTP_ID.
	 */
	String EF_botpid = "botpid";


}
