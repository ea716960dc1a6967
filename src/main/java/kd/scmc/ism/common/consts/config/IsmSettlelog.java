/*
 * Lists the entity key and field keys of the settlement log "ism_settlelog": F_ for header fields,
 * E_entryentity for the entry list, and EF_ for its row fields.
 */
package kd.scmc.ism.common.consts.config;

/**
 * 
 * 结算日志
 *
 */
public interface IsmSettlelog {
	/**
	 * Same string as SettleLogConsts.DT, and many keys here repeat SettleLogConsts values, so
	 * renaming a key means changing both files.
	 */
	String P_name = "ism_settlelog";
	
	String F_sourceid = "sourceid";
	String F_shouldcount = "shouldcount";
	String F_actualcount = "actualcount";
	String F_sourcenum = "sourcenum";
	String F_createstatus = "createstatus";
	String F_sourcetype = "sourcetype";
	String F_billfailcause  = "billfailcause";

	String F_createdate = "createdate";
	String F_editdate = "editdate";

	String E_entryentity = "entryentity";
	String EF_settlebillid = "settlebillid";
	String EF_settlebillno = "settlebillno";
	String EF_iscreat = "iscreat";
	String EF_iswriteoff = "iswriteoff";
	String EF_settledate = "settledate";
	String EF_iscreatpayment = "iscreatpayment";
	String EF_settlerelation = "settlerelation";
	String EF_settlepath = "settlepath";
	String EF_failcause = "failcause";
	String EF_settlebilltype = "settlebilltype";
	String EF_supsettleorg = "supsettleorg";
	String EF_oppositeorg = "oppositeorg";
}
