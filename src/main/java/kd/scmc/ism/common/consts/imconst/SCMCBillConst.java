/*
 * Header field keys for supply-chain bills, used as property names when reading or writing a
 * bill's header data. They cover organisation and department, bill type and status, operators,
 * supplier-side and customer-side contacts, currency and exchange rate, totals, and the receiving,
 * settling and paying parties. Several constants share one key: LINKMAN and CUS_LINKMAN are both
 * linkman, the two phone constants are both linkmanphone, and both address constants are address.
 * The supplier and customer contact constants therefore name the same property on a bill, and
 * writing through one overwrites the other.
 */
package kd.scmc.ism.common.consts.imconst;

/**
 * Holds only static final String values and no state, so the compiler inlines each constant into
 * the code that uses it. After a value changes, that code must be rebuilt or it keeps the old key.
 * These keys apply to the bill header; row fields use the entry constants.
 */
public class SCMCBillConst {
	
	// 基础信息项
	
	public static final String ID = "id";
	/** 结算组织 */
	public static final String ORG = "org";
	/** 结算部门 */
	public static final String DEPT = "dept";
	/** 业务部门 */
	public static final String BIZDEPT = "bizdept";
	/** 单据类型 */
	public static final String BILLTYPE = "billtype";
	/** 业务类型 */
	public static final String BIZTYPE = "biztype";
	/** 业务状态 */
	public static final String BILLSTATUS = "billstatus";
	/** 单据编号 */
	public static final String BILLNO = "billno";
	/** 业务日期 */
	public static final String BIZTIME = "biztime";
	/** 结算人员组 */
	public static final String OPERATORGROUP = "operatorgroup";
	/** 结算人员 */
	public static final String OPERATOR = "operator";
	/** 业务人员组 */
	public static final String BIZOPERATORGROUP = "bizoperatorgroup";
	/** 业务人员 */
	public static final String BIZOPERATOR = "bizoperator";
	/** 业务员 */
	public static final String BIZUSER = "bizuser";
	/** 供应商 */
	public static final String SUPPLIER = "supplier";
	/** 联系人 */
	public static final String LINKMAN = "linkman";
	/** 联系电话 */
	public static final String LINKMANPHONE = "linkmanphone";
	/** 联系地址 */
	public static final String LINKMANADDRESS = "address";
	/** 付款供应商 */
	public static final String PROVIDERSUPPLIER = "providersupplier";
	/** 付款联系人 */
	public static final String PROVIDERLINKMAN = "providerlinkman";
	/** 付款联系电话 */
	public static final String PROVIDERPHONE = "providerphone";
	/** 付款联系人职位 */
	public static final String PROVIDERCONTACTPERSONPOST = "providercontactpersonpost";
	/**付款联系地址*/
	public static final String PROVIDERADDRESS="provideraddress";
	
	/**开票供应商*/
	public static final String INVOICESUPPLIER = "invoicesupplier";
	
	/**收货供应商*/
	public static final String RECEIVESUPPLIER = "receivesupplier";
	
	/** 结算方式 */
	public static final String SETTLETYPE = "settletype";
	/** 付款条件 */
	public static final String PAYCONDITION = "paycondition";
	/** 含税 */
	public static final String ISTAX = "istax";
	/** 结算币 */
	public static final String CURRENCY = "currency";
	/** 本位币 */
	public static final String SETTLECURRENCY = "settlecurrency";
	/** 汇率表 */
	public static final String EXRATETABLE = "exratetable";
	/** 汇率 */
	public static final String EXCHANGERATE = "exchangerate";
	// 统计信息项
	/** 总税额 */
	public static final String TOTALTAXAMOUNT = "totaltaxamount";
	/** 总金额 */
	public static final String TOTALAMOUNT = "totalamount";
	/** 价税合计 */
	public static final String TOTALALLAMOUNT ="totalallamount"; 
	
	// 借贷方信息项
	/** 客户 */
	public static final String CUSTOMER = "customer";
	/** 联系人 */
	public static final String CUS_LINKMAN = "linkman";
	/** 联系电话 */
	public static final String CUS_LINKMANPHONE = "linkmanphone";
	/** 联系地址 */
	public static final String CUS_LINKMANADDRESS = "address";
	/** 交货地址 */
	public static final String DELIVERY_WAY = "deliveryway";
	/**
	 * Unlike its neighbours it carries no descriptive comment; it is grouped with the customer and
	 * delivery keys.
	 */
	public static final String LOCATION = "location";

	// 收款信息项
	
	/** 收货方 */
	public static final String REC_CUSTOMER = "reccustomer";
	/** 收货联系人 */
	public static final String RECEIVE_LINKMAN = "reclinkman";
	/** 收货联系地址 */
	public static final String RECEIVE_ADDRESS="receiveaddress";
	
	/** 收款方 */
	public static final String SETTLE_CUSTOMER= "settlecustomer";
	/** 付款方 */
	public static final String PAYING_CUSTOMER = "payingcustomer";
	
	/**期初单*/
	public static final String ISINITBILL = "isinitbill";
	
	/** 单据生成方式 */
	public static final String BILLCRETYPE = "billcretype";
}
