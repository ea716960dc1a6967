/*
 * Entry-level pair that joins a supplier-side entry and a demand-side entry sharing one source
 * entry id, linked back to its bill-level pair. Callers store the pricing results on it: repriced
 * and calculated prices with and without tax, the price currency, tax rate, price unit and the
 * matched price-rule entry. isUnitConvert compares the price unit against each side's "unit" value
 * to decide whether quantities need converting.
 */
package kd.scmc.ism.model.bill.impl;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.utils.DynamicObjectUtil;

/**
 * @category: 分录级结算单对类别模型.
 */
public class CoupleSettleBillEntriesModel
    extends AbstractCoupleSettleBillsModel<SettleBillEntryModel> {
  /**
   * The owning bill-level pair; it is set at construction and cannot change.
   */
  private final CoupleSettleBillsModel billModel;
  private DynamicObject priceRuleEntryObj = null;
  /**
   * The key under which CoupleSettleBillsModel indexes this pair, and the id used to fetch its
   * source entry.
   */
  private Long srcEntryId = null;
  private Long srcBillId;
  private String srcBillEntity;
  /**
   * Copied from the "mainbillentryid" value of the side that created the pair.
   */
  private Long mainEntryId = null;

  private BigDecimal rePrice = null;
  private BigDecimal rePriceWithTax = null;
  private BigDecimal calPrice = null;
  private BigDecimal calPriceWithTax = null;
  /**
   * 0 means no currency has been set.
   */
  private long priceCurrencyId = 0L;

  /**
   * 0 means no price unit, which isUnitConvert treats as needing no conversion.
   */
  private long priceUnit = 0L;// 调价单位
  private long taxRateId = 0L;

  protected CoupleSettleBillEntriesModel(Long srcEntryId,
      CoupleSettleBillsModel billModel,
      SettleBillEntryModel supBillModel,
      SettleBillEntryModel demBillModel) {
    super(supBillModel, demBillModel);
    this.billModel = billModel;
    this.srcEntryId = srcEntryId;
  }

  public CoupleSettleBillsModel getBillModel() {
    return billModel;
  }

  public BigDecimal getRePrice() {
    return rePrice;
  }

  public void setRePrice(BigDecimal rePrice) {
    this.rePrice = rePrice;
  }

  public BigDecimal getRePriceWithTax() {
    return rePriceWithTax;
  }

  public void setRePriceWithTax(BigDecimal rePriceWithTax) {
    this.rePriceWithTax = rePriceWithTax;
  }

  public long getPriceCurrencyId() {
    return priceCurrencyId;
  }

  public void setPriceCurrencyId(long priceCurrencyId) {
    this.priceCurrencyId = priceCurrencyId;
  }

  public long getTaxRateId() {
    return taxRateId;
  }

  public void setTaxRateId(long taxRateId) {
    this.taxRateId = taxRateId;
  }

  public DynamicObject getPriceRuleEntryObj() {
    return priceRuleEntryObj;
  }

  public void setPriceRuleEntryObj(DynamicObject priceRuleEntryObj) {
    this.priceRuleEntryObj = priceRuleEntryObj;
  }

  public Long getSrcEntryId() {
    return srcEntryId;
  }

  public Long getMainEntryId() {
    return mainEntryId;
  }

  public void setMainEntryId(Long mainEntryId) {
    this.mainEntryId = mainEntryId;
  }

  @Override
  public void setSrcBillModel(SettleBillEntryModel srcBillModel) {
    super.setSrcBillModel(srcBillModel);
  }

  public BigDecimal getCalPrice() {
    return calPrice;
  }


  public void setCalPrice(BigDecimal calPrice) {
    this.calPrice = calPrice;
  }


  public BigDecimal getCalPriceWithTax() {
    return calPriceWithTax;
  }


  public void setCalPriceWithTax(BigDecimal calPriceWithTax) {
    this.calPriceWithTax = calPriceWithTax;
  }


  public long getPriceUnit() {
    return priceUnit;
  }


  public void setPriceUnit(long priceUnit) {
    this.priceUnit = priceUnit;
  }

  public void setSrcEntryId(Long srcEntryId) {
    this.srcEntryId = srcEntryId;
  }

  public Long getSrcBillId() {
    return srcBillId;
  }

  public void setSrcBillId(Long srcBillId) {
    this.srcBillId = srcBillId;
  }

  /**
   * @return java.lang.String
   * @description : 获取单据类型编码
   **/
  public String getSrcBillEntity() {
    return srcBillEntity;
  }


  /**
   * @param srcBillEntity
   * @return void
   * @description : 设置单据类型编码
   **/
  public void setSrcBillEntity(String srcBillEntity) {
    this.srcBillEntity = srcBillEntity;
  }

  /**
   * The loop records whether every side's unit equals priceUnit; conversion is needed only when
   * priceUnit is non-zero and some side's unit differs. Each side must have a "unit" value.
   */
  public boolean isUnitConvert() {
    boolean isBaseUnit = true;

    for (SettleBillEntryModel entryModel : this.getModels()) {
      // Once one side differs, later sides are not examined, so the flag stays false.
      if (isBaseUnit) {
        DynamicObject unit = (DynamicObject) entryModel.getValue("unit");
        isBaseUnit = priceUnit == DynamicObjectUtil.getPkValue(unit).longValue();
      }
    }

    // Example: price unit 5, supplier unit 5 and demand unit 7 give true; both sides on unit 5
    // give false; price unit 0 gives false whatever the units are.
    return priceUnit != 0 && !isBaseUnit;
  }
}
