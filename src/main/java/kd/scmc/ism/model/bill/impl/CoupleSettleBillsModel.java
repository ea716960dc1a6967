/*
 * Bill-level pair that splits its supplier and demand bills into entry-level pairs keyed by source
 * entry id. The pairs are held both in a creation-ordered list and in a map. The private init
 * rebuilds the pairs from the current sides, so the sides must be set before it runs, and the
 * source bill is attached afterwards because setSrcBillModel walks the map. The model also carries
 * the relation entry with its supplier and demand ids, the price rule, the exchange-rate date and
 * the settlement currency. It forwards exchange-rate setup and bill write-back to each side
 * present.
 */
package kd.scmc.ism.model.bill.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.model.assist.OrgAssistant;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.model.relation.RelationEntryModel;

/**
 * @category: 结算单对类别模型.
 */
public class CoupleSettleBillsModel extends AbstractCoupleSettleBillsModel<SettleBillModel> {
  /**
   * The list and the map hold the same pair objects: the list keeps creation order, and the map
   * gives lookup by source entry id.
   */
  private List<CoupleSettleBillEntriesModel> entries = new ArrayList<>(16);
  private Map<Long, CoupleSettleBillEntriesModel> entryModelMap = new HashMap<>(16);
  /**
   * 0 until setEntryModel or setSupplierId assigns it.
   */
  private Long supplierId = 0L;
  private Long demandId = 0L;
  private RelationEntryModel relEntryModel = null;


  private DynamicObject priceRuleObj = null;
  private Date exRateDate = null;
  private Long settleCurrencyId = 0L;

  /**
   * Returns an empty pair with no sides and no entries, to be filled through init(src, sup, dem).
   */
  public static CoupleSettleBillsModel build() {
    return new CoupleSettleBillsModel(null, null);
  }

  /**
   * @param srcBillModel
   * @param supBillModel
   * @param demBillModel
   * @return void
   * @description : 初始化.
   **/
  public void init(SettleBillModel srcBillModel, SettleBillModel supBillModel,
      SettleBillModel demBillModel) {
    // Order matters: the sides come first, then init builds the entry pairs from them, then the
    // source entries are attached to those pairs. srcBillModel is dereferenced for each pair, so
    // it must be non-null whenever any pair exists.
    this.setSupBillModel(supBillModel);
    this.setDemBillModel(demBillModel);
    this.init();
    this.setSrcBillModel(srcBillModel);
  }


  public static CoupleSettleBillsModel build(SettleBillModel supBillModel,
      SettleBillModel demBillModel) {
    CoupleSettleBillsModel billModel = new CoupleSettleBillsModel(supBillModel, demBillModel);
    // Builds the entry pairs, but no source model is attached.
    billModel.init();
    return billModel;
  }

  protected CoupleSettleBillsModel(SettleBillModel supBillModel, SettleBillModel demBillModel) {
    super(supBillModel, demBillModel);
  }

  /**
   * @return void
   * @description : 初始化.
   **/
  private void init() {
    // Clearing first lets init run again without leaving stale pairs.
    entryModelMap.clear();
    entries.clear();
    CoupleSettleBillEntriesModel csbemodel;
    SettleBillModel supBillModel = this.getSupBillModel();
    if (supBillModel != null) {
      for (SettleBillEntryModel entryModel : supBillModel.getEntries()) {
        // 上游分录主键为空时取本分录主键
        Long cpEntryId = (Long) entryModel.getValue("srcbillentryid");
        Long cpBillId = (Long) entryModel.getValue("srcbillid");
        String cpBillEntity = (String) entryModel.getValue("srcbillentity");
        // A supplier entry with no source entry id is paired under its own id. Supplier entries
        // therefore always produce a pair.
        if (CommonUtils.idIsNull(cpEntryId)) {
          cpEntryId = entryModel.getId();
        }
        csbemodel = entryModelMap.get(cpEntryId);
        if (csbemodel == null) {
          Long mianBillEntryId = (Long) entryModel.getValue("mainbillentryid");
          csbemodel = new CoupleSettleBillEntriesModel(cpEntryId, this, entryModel, null);
          csbemodel.setMainEntryId(mianBillEntryId);
          csbemodel.setSrcBillId(cpBillId);
          csbemodel.setSrcBillEntity(cpBillEntity);
          entries.add(csbemodel);
          entryModelMap.put(cpEntryId, csbemodel);
        } else {
          // A second supplier entry with the same source entry id replaces the earlier one on the
          // supplier side; the earlier entry drops out of the pair.
          csbemodel.setSupBillModel(entryModel);
        }
      }
    }
    SettleBillModel demBillModel = this.getDemBillModel();
    if (demBillModel != null) {
      for (SettleBillEntryModel entryModel : demBillModel.getEntries()) {
        Long srcBillEntryId = (Long) entryModel.getValue("srcbillentryid");
        Long cpBillId = (Long) entryModel.getValue("srcbillid");
        String cpBillEntity = (String) entryModel.getValue("srcbillentity");
        // Only null is skipped here, with no fallback to the entry's own id. A 0 id, such as one
        // converted from an empty string, still forms a pair under key 0.
        if (srcBillEntryId == null) {
          continue;
        }
        // Example: a supplier entry with srcbillentryid 1001 and a demand entry with
        // srcbillentryid 1001 become one pair. A demand entry with no match forms a demand-only
        // pair. The main entry id, source bill id and source entity come from whichever side
        // created the pair.
        csbemodel = entryModelMap.get(srcBillEntryId);
        if (csbemodel == null) {
          Long mianBillEntryId = (Long) entryModel.getValue("mainbillentryid");
          csbemodel = new CoupleSettleBillEntriesModel(srcBillEntryId, this, null, entryModel);
          csbemodel.setMainEntryId(mianBillEntryId);
          csbemodel.setSrcBillId(cpBillId);
          csbemodel.setSrcBillEntity(cpBillEntity);
          entries.add(csbemodel);
          entryModelMap.put(srcBillEntryId, csbemodel);
        } else {
          csbemodel.setDemBillModel(entryModel);
        }
      }
    }
  }

  /**
   * @param orgAssistant
   * @return void
   * @description : 初始化汇率.
   **/
  public void initExrateTable(OrgAssistant orgAssistant) {
    // Each side sets up its own exchange-rate table; a missing side is skipped.
    if (getSupBillModel() != null) {
      getSupBillModel().initExrateTable(orgAssistant);
    }
    if (getDemBillModel() != null) {
      getDemBillModel().initExrateTable(orgAssistant);
    }
  }

  @Override
  public void setSrcBillModel(SettleBillModel srcBillModel) {
    // 设置对单据分录的源头单据
    for (Map.Entry<Long, CoupleSettleBillEntriesModel> cpModel : entryModelMap.entrySet()) {
      // Each pair gets the source entry whose id equals its map key, so keys must be ids of
      // entries in the source bill.
      SettleBillEntryModel srcEntryModel = srcBillModel.getEntryModel(cpModel.getKey().longValue());
      cpModel.getValue().setSrcBillModel(srcEntryModel);
    }
    super.setSrcBillModel(srcBillModel);
  }


  /**
   * Returns the live list; changes made by callers affect this model.
   */
  public List<CoupleSettleBillEntriesModel> getEntries() {
    return entries;
  }

  public CoupleSettleBillEntriesModel getEntryBySrcEntryId(Long srcEntryId) {
    return entryModelMap.get(srcEntryId);
  }


  public void setExRateDate(Date exRateDate) {
    this.exRateDate = exRateDate;
  }

  public Date getExRateDate() {
    return exRateDate;
  }

  /**
   * @param settleCurrencyId
   * @return void
   * @description : 设置结算币别
   **/
  public void setSettleCurrencyId(Long settleCurrencyId) {
    this.settleCurrencyId = settleCurrencyId;
  }

  /**
   * @return Long
   * @description : 获取结算币别
   **/
  public Long getSettleCurrencyId() {
    return settleCurrencyId;
  }

  public Long getSupplierId() {
    return supplierId;
  }

  public Long getDemandId() {
    return demandId;
  }

  public DynamicObject getPriceRuleObj() {
    return priceRuleObj;
  }

  public void setPriceRuleObj(DynamicObject priceRuleObj) {
    this.priceRuleObj = priceRuleObj;
  }


  /**
   * Returns null until a relation entry is set.
   */
  public DynamicObject getEntrySettleRelation() {
    if (relEntryModel != null) {
      return relEntryModel.getObj();
    }
    return null;
  }

  public void writeToBill() {
    if (this.getSupBillModel() != null) {
      this.getSupBillModel().writeToBill();
    }
    if (this.getDemBillModel() != null) {
      this.getDemBillModel().writeToBill();
    }

  }

  public void setEntryModel(RelationEntryModel entryModel) {
    // The supplier and demand ids are taken from the relation entry and overwrite any values set
    // earlier. entryModel must be non-null.
    this.relEntryModel = entryModel;
    this.supplierId = entryModel.getSupplierId();
    this.demandId = entryModel.getDemandId();
  }

  public RelationEntryModel getEntryModel() {
    return relEntryModel;
  }

  public void setSupplierId(Long supplierId) {
    this.supplierId = supplierId;
  }

  public void setDemandId(Long demandId) {
    this.demandId = demandId;
  }

  @Deprecated
  public void setEntrySettleRelation(DynamicObject entrySettleRelation) {
    // Unlike setEntryModel, this replaces the relation entry but leaves supplierId and demandId
    // unchanged.
    relEntryModel = RelationEntryModel.create(entrySettleRelation);
  }

  /**
   * Returns the live map; SelfCoupleSettleBilModel clears and refills it in place.
   */
  public Map<Long, CoupleSettleBillEntriesModel> getEntryModelMap() {
    return entryModelMap;
  }

}
