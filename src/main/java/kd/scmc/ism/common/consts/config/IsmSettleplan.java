/*
 * Names the settlement plan entity "ism_settleplan", its header field keys, and the
 * settlebillrange entry whose rows carry a billtype field.
 */
package kd.scmc.ism.common.consts.config;

/**
 * 
 * 结算方案
 *
 */
public interface IsmSettleplan {
	String	P_name	= "ism_settleplan";

	String	F_number	= "number";
	String	F_name	= "name";
	String	F_status	= "status";
	String	F_creator	= "creator";
	String	F_modifier	= "modifier";
	String	F_enable	= "enable";
	String	F_createtime	= "createtime";
	String	F_modifytime	= "modifytime";
	String	F_masterid	= "masterid";	
	String  F_settlepricingtimepoint = "settlepricingtimepoint";
	String  F_billgenerate = "billgenerate";
	String	F_description	= "description";
	String	F_isdefault = "isdefault";
	
	/**
	 * Entry list key; EF_billtype is a field of each row in this entry, not of the header.
	 */
	String	E_settlebillrange = "settlebillrange";
	String	EF_billtype	= "billtype";
}
