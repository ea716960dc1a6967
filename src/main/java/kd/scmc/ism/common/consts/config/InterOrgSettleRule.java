package kd.scmc.ism.common.consts.config;

/**
 * scmc-ism-business
 * ism_interorgsettlerule  内部协同结算规则
 *
 */

public class InterOrgSettleRule {

  /*表头字段开始*/
  public static final String NUMBER = "number";//编码

  /**
   * Header fields of the settle rule.
   */
  public static final String NAME = "name";//名称

  /**
   * Days value configured on the rule.
   */
  public static final String DAYS = "days";//天数

  public static final String STATUS = "status";//审核

  public static final String CREATOR = "creator";//创建人

  public static final String ENABLE = "enable";//启用

  public static final String MASTERID = "masterid";//主键
 /**
  * Description key.
  */
 public static final String DEPICT = "depict";//描述

 /**
  * Start and end dates bound when the rule is in effect.
  */
 public static final String START_EFFECTIVE_DATE = "starteffectivedate";//生效起始日期

 public static final String END_EFFECTIVE_DATE = "endeffectivedate";//生效截止日期

 public static final String SEQ = "seq";//序号

  /*表头字段结束*/

  /*表体字段开始*/
  public static final String BIZTYPE = "biztype";//业务类型

  /**
   * Entry-level match keys; a rule row can target a material group or a material.
   */
  public static final String MATERIALGROUP = "materialgroup";//物料组
  
  public static final String MATERIAL = "material";//物料

  /**
   * Settle, tax and currency source fields say where each value is taken from.
   */
  public static final String SETTLESOURCE = "settlesource";//结算来源

  public static final String TAXSOURCE = "taxsource";//税率来源

  public static final String CURRENCYSOURCE = "currencysource";//币别来源

  /**
   * Markup is configured as a ratio and as a fixed amount.
   */
  public static final String ADDNRATIO = "addnratio";//加价比例
  
  public static final String ADDNFIXEDPRICE = "addnfixedprice";//加价固定金额

  /**
   * Custom price plugin field.
   */
  public static final String CUSTOMPRICEPLUGIN = "custompriceplugin";//自定义取价插件

  public static final String PRICE = "price";//价目表

  public static final String PRICELEVEL = "pricelevel";//价格等级

  /**
   * Account type and account system used by the rule.
   */
  public static final String ACCOUNTTYPE = "accounttype";//账簿类型

  public static final String ACCOUNTSYS = "accountsys";//核算体系

  public static final String TAXRATE = "taxrate";//税率

  public static final String PRICESCHEME = "pricescheme";//价格方案

  /**
   * Demand and supplier here are organizations, not business partners.
   */
  public static final String DEMAND = "demand";//需求组织

  public static final String SUPPLIER = "supplier";//供应组织
  /*表体字段结束*/
}
