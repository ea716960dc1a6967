/*
 * Row-level field keys for supply-chain bills, used as property names on each row of the billentry
 * collection that DT names. They cover material and its master id, base unit and quantity,
 * business-unit and price-unit quantities, prices, tax and discount, transaction and base-currency
 * amounts, audit quantity, and invoice and deductible-tax fields. Business and price quantities
 * come from the base qty times the row's rate: qty 10 with bizunitrate 12 gives qtybizunit 120,
 * and with priceunitrate 0.5 gives priceqty 5. ENTRY_GENERAL_TAXPAYER holds a taxpayertype value
 * to compare against, not a property name.
 */
package kd.scmc.ism.common.consts.imconst;

/**
 * Only static final String constants, so callers get the values inlined at compile time and must
 * be rebuilt after a key changes. The cur-prefixed amounts sit on the same row as the
 * transaction-currency amounts they correspond to.
 */
public class SCMCBillEntryConst {
	// 单据体标识
	/** 单据体 */
	public static final String DT = "billentry";
	/** 分录序号 */
	public static final String SEQ = "seq";
	/** 物料编码 */
	public static final String MATERIAL = "material";
	/** 物料名称 */
	public static final String MATERIALNAME = "materialname";
	/***   关联表：物料主数据Id*/
	public static final String MATERIALMASTERID ="materialmasterid";
	/** 辅助属性 */
	public static final String AUXPTY = "auxpty";
	/** 项目 */
	public static final String PROJECT = "project";
	/** 基本单位 */
	public static final String UNIT = "unit";
	/** 基本数量 */
	public static final String QTY = "qty"; 
	/** 换算率 */
	public static final String UNITRATE = "unitrate";

	
	//基本单位转化业务单位
	/** 业务单位 */
	public static final String BIZUNIT = "bizunit";
	/** 业务数量 */
	public static final String QTYBIZUNIT = "qtybizunit";
	/** 业务单位转化率：业务单位数量 = b对qty基本数量，qtybizunit = qty x bizunitrate */
	public static final String BIZUNITRATE = "bizunitrate";
	
	//基本数量转后单位数量
	/** 后续单位 */
	public static final String BASEUNIT = "baseunit";
	/** 后续数量 */
	public static final String BASEQTY = "baseqty";
	
	/** 价格单位 */
	public static final String PRICEUNIT = "priceunit";
	/** 价格数量 */
	public static final String PRICEQTY = "priceqty";
	/** 价格单位转化率：价格数量 = a 对 qty基本数量，priceqty = qty x priceunitrate */
	public static final String PRICEUNITRATE = "priceunitrate";
	
	/** 赠品 */
	public static final String ISPRESENT = "ispresent";
	/** 不含税单价 */
	public static final String PRICE = "price"; 
	/** 含税单价 */
	public static final String PRICEANDTAX = "priceandtax";
	/** 税率 */
	public static final String TAXRATE = "taxrate";
	/**税率表ID*/
	public static final String TAXRATEID="taxrateid";
	/** 折扣方式 */
	public static final String DISCOUNTTYPE = "discounttype";
	/** 折扣率 */
	public static final String DISCOUNTRATE = "discountrate";
	/** 不含税净价 */
	public static final String AMOUNT = "amount";
	/** 税额 */
	public static final String TAXAMOUNT = "taxamount";
	/** 含税净价 */
	public static final String AMOUNTANDTAX = "amountandtax";
	/** 折扣额 */
	public static final String DISCOUNTAMOUNT = "discountamount";
	/** 实际不含税单价 */
	public static final String ACTUALPRICE = "actualprice";
	/** 实际含税单价 */
	public static final String ACTUALTAXPRICE = "actualtaxprice";
	
	//本位币
	/** 本位币不含税金额 */
	public static final String CURAMOUNT = "curamount"; 
	/** 本位币税额 */
	public static final String CURTAXAMOUNT = "curtaxamount";
	/** 本位币含税金额 */
	public static final String CURAMOUNTANDTAX = "curamountandtax";
	// 审核分割指标
	/**审核数量*/
	public static final String AUDIT_QTY = "auditqty";
	/**发票种类*/
	public static final String INVOICECATEGORY = "invoicecategory";
	
	/**发票业务类型*/
	public static final String INVOICEBIZTYPE = "invoicebiztype";
	
	/**不可抵扣进项税率*/
	public static final String ENTRY_DEDUCTIBLERATE = "deductiblerate";

	/**不可抵扣进项税金额*/
	public static final String ENTRY_CURDEDUCTIBLEAMT = "curdeductibleamt";
	
	/**企业内含摊销成本*/
	public static final String ENTRY_INTERCOSTAMT = "intercostamt";

	/**纳税人类型*/
	public static final String ENTRY_TAXPAYERTYPE = "taxpayertype";
	
	/**纳税人类型一般纳税人*/
	public static final String ENTRY_GENERAL_TAXPAYER = "1";
}
