/*
 * Pair whose supplier side, demand side and source are all one bill, so each entry is paired with
 * itself. buildSingle creates an empty model and fills the entry pairs straight from the bill,
 * optionally only for chosen entry ids, without running the parent init. An id set through setId
 * overrides the id taken from the bill.
 */
package kd.scmc.ism.model.bill.impl;

import java.util.List;

import kd.scmc.ism.common.utils.CommonUtils;

/**
 * @category: 自成对单据模型.
 */
public class SelfCoupleSettleBilModel extends CoupleSettleBillsModel {
  private Long id = null;

  public static SelfCoupleSettleBilModel buildSingle(SettleBillModel billModel) {
    return buildSingle(billModel, null);
  }

  /**
   * @param billModel
   * @param entryIds
   * @return SelfCoupleSettleBilModel
   * @description : 构造.
   **/
  public static SelfCoupleSettleBilModel buildSingle(SettleBillModel billModel, List<Long> entryIds) {
    // Null sides make the parent constructor store nothing; setSelfSrcModel then fills the sides,
    // entries and source.
    SelfCoupleSettleBilModel cpbillModel = new SelfCoupleSettleBilModel(null, null);
    cpbillModel.setSelfSrcModel(billModel, entryIds);
    return cpbillModel;
  }

  /**
   * @param billModel 源头单据模型
   * @param entryIds  源头分录ID
   * @return void
   * @description : 设置源头单据.
   **/
  private void setSelfSrcModel(final SettleBillModel billModel, final List<Long> entryIds) {
    getEntryModelMap().clear();
    getEntries().clear();
    CoupleSettleBillEntriesModel csbemodel;
    for (SettleBillEntryModel entryModel : billModel.getEntries()) {
      // A null or empty entryIds keeps every entry. Example: entryIds [11] with entries 11 and 12
      // keeps only 11.
      if (CommonUtils.collectionIsNotEmpty(entryIds) && !entryIds.contains(entryModel.getId())) {
        continue;
      }
      Long srcBillEntryId = (Long) entryModel.getValue("srcbillentryid");
      Long cpBillId = (Long) entryModel.getValue("srcbillid");
      String cpBillEntity = (String) entryModel.getValue("srcbillentity");
      // As on the supplier side of init, a missing source entry id falls back to the entry's own
      // id.
      if (CommonUtils.idIsNull(srcBillEntryId)) {
        srcBillEntryId = entryModel.getId();
      }
      // Each pair's list entry is always added, but map puts overwrite. Two entries sharing a
      // source entry id both stay in the list, while only the later one stays in the map.
      csbemodel = new CoupleSettleBillEntriesModel(srcBillEntryId, this, entryModel, entryModel);
      csbemodel.setSrcBillModel(entryModel);
      csbemodel.setSrcBillId(cpBillId);
      csbemodel.setSrcBillEntity(cpBillEntity);
      Long mianBillEntryId = (Long) entryModel.getValue("mainbillentryid");
      csbemodel.setMainEntryId(mianBillEntryId);
      getEntries().add(csbemodel);
      getEntryModelMap().put(srcBillEntryId, csbemodel);

    }
    this.setSupBillModel(billModel);
    this.setDemBillModel(billModel);
    // This runs the CoupleSettleBillsModel override, which sets each mapped pair's source to
    // billModel.getEntryModel(pair key). That replaces the source set in the loop; pairs kept only
    // in the list keep the earlier one.
    super.setSrcBillModel(billModel);
  }

  protected SelfCoupleSettleBilModel(SettleBillModel supBillModel, SettleBillModel demBillModel) {
    super(supBillModel, demBillModel);
  }

  public void setId(Long id) {
    this.id = id;
  }

  @Override
  public long getId() {
    // Without an explicit id, the id comes from the supplier side, which is the bill itself.
    if (id != null) {
      return id;
    }
    return super.getId();
  }

}
