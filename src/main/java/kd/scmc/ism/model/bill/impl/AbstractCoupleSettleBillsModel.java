/*
 * Pairs a supplier-side and a demand-side model behind one ISettleBillModel, and also holds an
 * optional source model and a pricing flag. Reads of a value, the id or the object come from the
 * supplier side when it exists, otherwise from the demand side. setValue and valueWriteBack reach
 * both sides. The entity type joins the two sides' types with a colon.
 */
package kd.scmc.ism.model.bill.impl;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.model.bill.ISettleBillModel;

/**
 * @category: 结算单对类别模型.
 */
public abstract class AbstractCoupleSettleBillsModel<T extends AbstractSettleBillModel> implements ISettleBillModel {
  /**
   * Starts true; only markPriced clears it, and nothing sets it back.
   */
  private boolean pricing = true;
  private String pricedReason = "";
  private T srcBillModel = null;
  private T supBillModel = null;
  private T demBillModel = null;

  public AbstractCoupleSettleBillsModel(T supBillModel, T demBillModel) {
    this.supBillModel = supBillModel;
    this.demBillModel = demBillModel;
  }

  @Override
  public Object getValue(String key) {
    if (supBillModel != null) {
      return supBillModel.getValue(key);
    }
    if (demBillModel != null) {
      return demBillModel.getValue(key);
    }
    return null;
  }

  @Override
  public void setValue(String key, Object value) {
    if (supBillModel != null) {
      supBillModel.setValue(key, value);
    }
    if (demBillModel != null) {
      demBillModel.setValue(key, value);
    }
  }

  public T getSrcBillModel() {
    return srcBillModel;
  }

  public T getSupBillModel() {
    return supBillModel;
  }

  public T getDemBillModel() {
    return demBillModel;
  }

  protected void setSrcBillModel(T srcBillModel) {
    this.srcBillModel = srcBillModel;
  }

  protected void setDemBillModel(T demBillModel) {
    this.demBillModel = demBillModel;
  }

  protected void setSupBillModel(T supBillModel) {
    this.supBillModel = supBillModel;
  }

  @Override
  public long getId() {
    if (supBillModel != null) {
      return supBillModel.getId();
    }
    if (demBillModel != null) {
      return demBillModel.getId();
    }
    // Neither side is set, so the pair has no id.
    return 0;
  }

  @Override
  public String getBillEntityType() {
    // Example: supplier type "A" and demand type "B" give "A:B"; a demand side alone gives ":B";
    // no sides give ":".
    StringBuilder cpBillEntityType = new StringBuilder();
    if (supBillModel != null) {
      cpBillEntityType.append(supBillModel.getBillEntityType());
    }
    cpBillEntityType.append(':');
    if (demBillModel != null) {
      cpBillEntityType.append(demBillModel.getBillEntityType());
    }
    return cpBillEntityType.toString();
  }

  protected void valueWriteBack() {
    if (supBillModel != null) {
      supBillModel.valueWriteBack();
    }
    if (demBillModel != null) {
      demBillModel.valueWriteBack();
    }
  }

  @Override
  public DynamicObject getObj() {
    if (supBillModel != null) {
      return supBillModel.getObj();
    }
    if (demBillModel != null) {
      return demBillModel.getObj();
    }
    return null;
  }

  /**
   * @return boolean
   * @description : 是否为定价.
   **/
  public boolean isPricing() {
    return this.pricing;
  }


  /**
   * @return String
   * @description : 不定价原因.
   **/
  public String getPricedReason() {
    return this.pricedReason;
  }

  /**
   * @param pricedReason
   * @return void
   * @description : 标记不定价.
   **/
  public void markPriced(String pricedReason) {
    // Clears the pricing flag and keeps the reason that getPricedReason returns. The source model
    // is not checked by isContain.
    this.pricing = false;
    this.pricedReason = pricedReason;
  }

  /**
   * @param id
   * @return boolean
   * @description : 检查是否有该单据.
   **/
  public boolean isContain(long id) {
    return (supBillModel != null && supBillModel.getId() == id)
        || (demBillModel != null && demBillModel.getId() == id);
  }

  /**
   * @return List<T>
   * @description : 获取模型列表.
   **/
  public List<T> getModels() {
    // Supplier first, then demand, so the list holds 0 to 2 items. A model that fills both sides
    // appears twice.
    List<T> bills = new ArrayList<>(2);
    if (this.getSupBillModel() != null) {
      bills.add(this.getSupBillModel());
    }
    if (this.getDemBillModel() != null) {
      bills.add(this.getDemBillModel());
    }
    return bills;
  }


}
