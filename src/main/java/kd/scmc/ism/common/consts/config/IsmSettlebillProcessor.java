/*
 * Marked deprecated; keeps the entity key "ism_settlebillprocessor" and that record's header field
 * keys as interface constants.
 */
package kd.scmc.ism.common.consts.config;

/**
 * 结算单处理器 弃用
 *
 *
 */
@Deprecated
public interface IsmSettlebillProcessor {
	String P_name =  "ism_settlebillprocessor";
	
	String F_number = "number";	
	String F_name = "name";		
	String F_processortype = "processortype";		
	String F_processorclass = "processorclass";		
	String F_remark = "remark";		
	String F_issysinit = "issysinit";
}
