/*
 * Field keys for the bill mapping configuration form. Header keys for number, status and audit
 * data come first, then the mapped business fields for quantity, price, tax, discount and
 * currency, then links to the main and source bills, and finally auxiliary customer, supplier and
 * organisation keys. Each value is the exact field key text, so renaming a value breaks any lookup
 * that uses it.
 */
package kd.scmc.ism.common.consts.config;

/**
 * 关键字段常量
 *
 */
public class BillMapCfgConstant {

  /*主表开始*/
  public static final String FORMBILLID = "ism_billmapcfg"; // 单据映射配置表单标识

  public static final String MAINBIZORG = "mainbizorg"; // 主业务组织

  public static final String NUMBER = "number"; // 编码

  public static final String NAME = "name"; // 名称

  public static final String STATUS = "status"; // 审核

  public static final String CREATOR = "creator"; // 创建人

  public static final String MODIFIER = "modifier"; // 修改人

  public static final String ENABLE = "enable"; // 启用

  public static final String CREATE_TIME = "createtime"; // 创建日期

  public static final String MODIFY_TIME = "modifytime"; // 修改时间

  public static final String MASTERID = "masterid"; // 主键
  /*主表结束*/


  public static final String BIZ_TYPE = "biztype"; // 业务类型

  public static final String BIZ_TIME = "biztime"; // 业务时间

  public static final String BOOK_DATE = "bookdate"; // 订单日期

  public static final String MATERIAL = "material"; // 物料

  public static final String SETTLECY = "settlecy"; // 订单结算币

  public static final String QTY = "qty"; // 数量

  public static final String UNIT = "unit"; // 单位

  public static final String AMOUNT = "amount"; // 金额

  public static final String PRICE = "price"; // 价目表

  public static final String PRICE_AND_TAX = "priceandtax"; // 含税价目表

  public static final String TAX_RATE_ID = "taxrateid"; // 税率ID

  public static final String TAX_RATE = "taxrate"; // 税率

  public static final String BILL_TYPE = "billtype"; // 单据类型

  /**
   * Has the same value as DT_ENTRY, so both constants name the same entry.
   */
  public static final String ENTRY_ENTITY_ID_BILL_ENTRY = "billentry"; // 业务对象ID

  public static final String DT_ENTRY = "billentry"; // 分录标识

  /**
   * taxamount and amountandtax sit beside amount as the tax part and the total including tax.
   */
  public static final String TAX_AMOUNT = "taxamount"; // 税额

  public static final String AMOUNT_AND_TAX = "amountandtax"; // 含税金额

  /**
   * A discount is described by its rate, amount and type together.
   */
  public static final String DISCOUNT_RATE = "discountrate"; // 折扣率

  public static final String DISCOUNT_AMOUNT = "discountamount"; // 折扣额

  public static final String DISCOUNT_TYPE = "discounttype"; // 折扣类型

  /**
   * mainbillentity, mainbillid and mainbillentryid locate a row on the main bill; the src keys
   * below do the same for the source bill.
   */
  public static final String MAIN_BILL_ENTITY = "mainbillentity"; // 主单据标识

  public static final String MAIN_BILL_ENTRY_ID = "mainbillentryid"; // 主单据分录ID

  public static final String MAIN_BILLID = "mainbillid"; // 主单据ID

  /**
   * Base currency, exchange rate, rate table and rate date hold what is needed to convert the
   * settlement currency.
   */
  public static final String BASE_CURRENCY = "basecurrency"; // 本位币

  public static final String EXCHANGE_RATE = "exchangerate"; // 汇率

  public static final String EXRATE_TABLE = "exratetable"; // 汇率表

  public static final String EXRATE_DATE = "exratedate"; // 汇率日期

  public static final String ISTAX = "istax"; // 含税

  public static final String AUDITOR = "auditor"; // 审核人

  public static final String AUDIT_DATE = "auditdate"; // 审核日期

  public static final String SRC_BILL_ENTITY = "srcbillentity"; // 源单单据标识

  public static final String SRC_BILLID = "srcbillid"; // 源单ID

  public static final String SRC_BILL_ENTRY_ID = "srcbillentryid"; // 源单分录ID

  public static final String IS_VIRTURALBILL = "isvirtualbill"; // 是否虚拟

  public static final String IS_GIFT = "isgift"; // 是否赠品

  /**
   * groupnumber and groupseq give a group and a row's position inside it.
   */
  public static final String GROUP_NUMBER = "groupnumber"; // 组编号

  public static final String GROUP_SEQ = "groupseq"; // 组内编号

  /*辅助字段开始*/

  public static final String CUSTOMER = "customer"; // 客户

  /**
   * Auxiliary keys for the counterparties, the sales and purchase organisations and the
   * customer-supplier relation.
   */
  public static final String SUPPLIER = "supplier"; // 供应商

  public static final String SALEORG = "saleorg"; // 销售组织

  public static final String PURORG = "purorg"; // 采购组织

  public static final String QUOTATION = "quotation"; // 客户供应商关系

  /*辅助字段结束*/

}
