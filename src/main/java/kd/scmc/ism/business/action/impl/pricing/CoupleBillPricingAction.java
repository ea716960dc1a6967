/*
 * Prices couple bill models that hold only a supply-side or only a demand-side settlement bill by
 * finding the opposite-side bill. It follows settlement log rows that share the same supplier,
 * demand org and group number. isSkipAction fills the instance fields that doAction reads, so it
 * must run first. doAction queries the log, loads the referenced bills, and syncs supply-only
 * models against demand-side bills and demand-only models against supply-side bills. Currency and
 * exchange-rate date are copied to the bill model; prices and tax rate are copied per entry,
 * matched by "groupseq".
 */
package kd.scmc.ism.business.action.impl.pricing;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.ism.common.consts.config.SettleLogConsts;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.lang.PricingLang;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillsModel;
import kd.scmc.ism.model.bill.impl.SettleBillEntryModel;
import kd.scmc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.ism.model.mapcfg.SettleBillMapCfg;

/**
 * 配对单据取定价。
 * 
 * 根据成对单据信息找到另一方结算单。
 */
public class CoupleBillPricingAction extends AbstractPricingAction {
    // 需要处理的结算分组
    private Set<String> groupNumbers = new HashSet<>();
    // key：配对结算单ID;val:结算单关系，supplierId-demandId-groupNum
    private Map<Long, Set<String>> cpIdToKey = new HashMap<>(16);
    // 只包含供方结算单的单据信息
    private List<CoupleSettleBillsModel> onlySupModels = new ArrayList<>(16);
    // 只包含需方结算单的单据信息
    private List<CoupleSettleBillsModel> onlyDemModels = new ArrayList<>(16);

    // 取定价的结算单字段。 
    private static final String[] QUERY_FIELD = {"settlecy", "exratedate", "price", "priceandtax", "taxrateid", "groupnumber", "groupseq", "mainbizorg"};
    
    /**
     * Collects the one-sided models before deciding; the action is skipped when none of them
     * carries a group number.
     */
    @Override
    protected boolean isSkipAction() {
        initNeedCoupleBillPricing();
        return super.isSkipAction() || groupNumbers.isEmpty();
    }
    
    /**
     * 初始化需要取定价的结算单信息
     */
    private void initNeedCoupleBillPricing() {
        ISMRequestContext reqContext = getReqContext();
        if (reqContext == null) {
            return;
        }

        // Models that hold both sides or neither side are ignored here and never priced by this
        // action.
        List<CoupleSettleBillsModel> supDemBillInfos = reqContext.getSupDemBillInfos();
        for (CoupleSettleBillsModel cpModel : supDemBillInfos) {
            SettleBillModel supBillModel = cpModel.getSupBillModel();
            SettleBillModel demBillModel = cpModel.getDemBillModel();
            if (supBillModel != null && demBillModel == null) {
                // A bill can carry several group numbers. The model gets one key per group number,
                // and every group number feeds the log query.
                Set<Object> groupNumbs = supBillModel.getValues("groupnumber");
                if (CommonUtils.collectionIsNotEmpty(groupNumbs)) {
                    onlySupModels.add(cpModel);
                    for (Object groupNumb : groupNumbs) {
                        // The key is built from the couple model's supplier and demand ids plus
                        // the group number, for example 10, 20 and "G1" give "10-20-G1". doAction
                        // builds the same format from log fields, so both sides can meet.
                        CommonUtils.mapGetSetValue(cpIdToKey, cpModel.getId()).add(buildKey(cpModel, (String)groupNumb));
                        groupNumbers.add((String)groupNumb);
                    }
                }
            } else if (supBillModel == null && demBillModel != null) {
                Set<Object> groupNumbs = demBillModel.getValues("groupnumber");
                if (CommonUtils.collectionIsNotEmpty(groupNumbs)) {
                    onlyDemModels.add(cpModel);
                    for (Object groupNumb : groupNumbs) {
                        CommonUtils.mapGetSetValue(cpIdToKey, cpModel.getId()).add(buildKey(cpModel, (String)groupNumb));
                        groupNumbers.add((String)groupNumb);
                    }
                }
            }
        }
    }
    
    
    @Override
    protected void doAction() {
        // 查询成对结算单日志
        DynamicObjectCollection logBillInfos = getGroupLogInfo();
        // With no matching log rows, no model is changed.
        if (logBillInfos.isEmpty()) {
            return;
        }
        // supBillIds and demBillIds map relation keys to the bill ids logged on that side. billIds
        // groups the same ids by entity type so each type is loaded in one query.
        Map<String, Set<Long>> supBillIds = new HashMap<>(logBillInfos.size());
        Map<String, Set<Long>> demBillIds = new HashMap<>(logBillInfos.size());
        Map<String, Set<Long>> billIds    = new HashMap<>(logBillInfos.size());
        // 解析收集成对结算日志记录出来的，相关联的单据ID。
        for (DynamicObject logInfo : logBillInfos) {
            Long settleBillId = logInfo.getLong("settlebillid");
            String settleBillType = logInfo.getString("settlebilltype");
            String relationType = logInfo.getString("relationtype");
            Long supplierId = logInfo.getLong("esupsettleorg");
            Long demandId = logInfo.getLong("edemandorg");
            String groupNum = logInfo.getString("groupnumber");
            String buildKey = buildKey(supplierId, demandId, groupNum);
            if ("supplier".equals(relationType)) {
                CommonUtils.mapGetSetValue(supBillIds, buildKey).add(settleBillId);
                CommonUtils.mapGetSetValue(billIds, settleBillType).add(settleBillId);
            } else if ("demand".equals(relationType)) {
                CommonUtils.mapGetSetValue(demBillIds, buildKey).add(settleBillId);
                CommonUtils.mapGetSetValue(billIds, settleBillType).add(settleBillId);
            }
        }
        // 查询结算单信息
        Map<Long, SettleBillModel> groupModels = queryGroupBillModel(billIds);
        if (groupModels.isEmpty()) {
            return;
        }
        
        // Supply-only models look up the demand-side ids, and demand-only models look up the
        // supply-side ids.
        coupleBillPriceSync(onlySupModels, demBillIds, groupModels);
        
        coupleBillPriceSync(onlyDemModels, supBillIds, groupModels);
    }

    private DynamicObjectCollection getGroupLogInfo() {
        String queryFields = SettleLogConsts.buildEntryFields("settlerelation", "settlepath", "groupnumber",
                "supsettleorg", "oppositeorg", 
                "esupsettleorg", "edemandorg",
                "settlebilltype", "settlebillid","relationtype");
        // Only log rows for the collected group numbers, with relation type supplier or demand and
        // createstatus E or A, are returned.
        return QueryServiceHelper.query("ism_settlelog", queryFields, 
                    new QFilter(SettleLogConsts.getSettleLogInfo("groupnumber"), "in", groupNumbers)
                    .and(SettleLogConsts.getSettleLogInfo("relationtype"), "in", new String[] {"supplier", "demand"})
                    .and("createstatus", "in", new String[] { "E", "A" }).toArray());
    }
    
    /**
     * 查询结算单单据信息
     * @param billIds key:实体名;val:单据ID集合
     * @return key:单据ID;val:结算单模型
     */
    private Map<Long, SettleBillModel> queryGroupBillModel(Map<String, Set<Long>> billIds) {
        // Builds one settlement bill model per loaded bill, keyed by its primary key, through the
        // shared mapping config.
        SettleBillMapCfg mapCfg = getServiceContext().getMapCfg();
        Map<Long, SettleBillModel> groupBillInfos = new HashMap<>(16);
        for (Map.Entry<String, Set<Long>> billIdInfo : billIds.entrySet()) {
            DynamicObject[] billInfos = queyBillObj(billIdInfo.getKey(), billIdInfo.getValue());
            for (DynamicObject billObj : billInfos) {
                groupBillInfos.put(DynamicObjectUtil.getPkValue(billObj), SettleBillModel.build(billObj, mapCfg));
            }
        }
        return groupBillInfos;
    }
    
    /**
     * Loads the id, the entry id and each QUERY_FIELD mapped through the config. Fields with no
     * source key for this entity are left out of the selection.
     */
    private DynamicObject[] queyBillObj(String entity, Set<Long> billIds) {
        SettleBillMapCfg mapCfg = getServiceContext().getMapCfg();
        List<String> fields = new ArrayList<>(16);
        fields.add("id");
        fields.add(mapCfg.getFieldKey(entity, "billentry").concat(".").concat("id"));
        for (String queryField : QUERY_FIELD) {
            String fieldInfo = mapCfg.getFieldSrcKey(entity, queryField);
            if (StringUtils.isNotEmpty(fieldInfo)) {
                fields.add(fieldInfo);
            }
        }
        
        return BusinessDataServiceHelper.load(entity, CommonUtils.transToStr(fields),
                new QFilter("id", "in", billIds).toArray());
    }
    
    /**
     * 生成同步配对结算单信息
     * @param singleCPModels 只包含单方结算单的配对结算单
     * @param opBillIds
     * @param groupModels
     */
    private void coupleBillPriceSync(List<CoupleSettleBillsModel> singleCPModels, Map<String, Set<Long>> opBillIds, Map<Long, SettleBillModel> groupModels) {
        // For each one-sided model, all opposite bills found under any of its keys are gathered.
        // Bills whose ids were not loaded are skipped.
        for (CoupleSettleBillsModel cpModelEntry : singleCPModels) {
            List<SettleBillModel> billModels = new ArrayList<>(16);
            Set<String> keys = cpIdToKey.get(cpModelEntry.getId());
            if (keys == null || keys.isEmpty()) {
                continue;
            }
            
            for (String key : keys) {
                Set<Long> cpbillIds = opBillIds.get(key);
                if (cpbillIds == null || cpbillIds.isEmpty()) {
                    continue;
                } 
                
                for (Long cpBillId : cpbillIds) {
                    SettleBillModel billModel = groupModels.get(cpBillId);
                    if (billModel != null) {
                        billModels.add(billModel);
                    }
                }
            }
            
            if (billModels.isEmpty()) {
                continue;
            }
            // When several opposite bills match, only the first in collection order supplies the
            // settlement currency and exchange-rate date.
            SettleBillModel billModel = billModels.get(0);
            CoupleSettleBillsModel cpBillModel = cpModelEntry;
            DynamicObject settleCurrency = (DynamicObject) billModel.getValueFromSrcObj("settlecy");
            cpBillModel.setSettleCurrencyId(DynamicObjectUtil.getPkValue(settleCurrency));
            Date date = (Date) billModel.getValueFromSrcObj("exratedate");
            cpBillModel.setExRateDate(date);
            // The bill model is marked priced even if none of its entries finds a matching
            // groupseq.
            cpBillModel.markPriced(PricingLang.coupleBillPricing());
            // Entries are matched by "groupseq" across all gathered bills, not only the first one.
            Map<String, SettleBillEntryModel> groupSeqToModel = parseGroupSeq(billModels);
            for (CoupleSettleBillEntriesModel cpEntryModel : cpBillModel.getEntries()) {
                String groupSeq = (String) cpEntryModel.getValue("groupseq");
                SettleBillEntryModel entryModel = groupSeqToModel.get(groupSeq);
                if (entryModel == null) {
                    continue;
                }
                BigDecimal priceTax = (BigDecimal) entryModel.getValueFromSrcObj("priceandtax");
                BigDecimal price = (BigDecimal) entryModel.getValueFromSrcObj("price");
                // A missing price falls back to the other one; when both are null, both stay null.
                if (priceTax == null) {
                    priceTax = price;
                }
                if (price == null) {
                    price = priceTax;
                }
                // The price currency is the settlement currency of the entry's own bill; path pricing
                // later converts from it.
                cpEntryModel.setPriceCurrencyId(DynamicObjectUtil.getPkValue((DynamicObject) entryModel.getBillModel().getValueFromSrcObj("settlecy")));
                cpEntryModel.setRePriceWithTax(priceTax);
                cpEntryModel.setRePrice(price);
                DynamicObject taxRateObj = (DynamicObject) entryModel.getValueFromSrcObj("taxrateid");
                cpEntryModel.setTaxRateId(DynamicObjectUtil.getPkValue(taxRateObj));
                // Only entries with a matching groupseq get the priced mark.
                cpEntryModel.markPriced(PricingLang.coupleBillPricing());
            }
        }   
    }
    
    /**
     * 根据组分录序号，解析序号与分录模型关系
     * @param billModels
     * @return key:groupseq;val:分录模型
     */
    private Map<String, SettleBillEntryModel> parseGroupSeq(List<SettleBillModel> billModels) {
        // When several entries share a groupseq, the last one visited wins. Entries with an empty
        // groupseq are not indexed.
        Map<String, SettleBillEntryModel> groupSeqMap = new HashMap<>(64);
        for (SettleBillModel billModel : billModels) {
            for (SettleBillEntryModel entryModel : billModel.getEntries()) {
                String groupSeq = (String)entryModel.getValueFromSrcObj("groupseq");
                if (StringUtils.isNotEmpty(groupSeq)) {
                    groupSeqMap.put(groupSeq, entryModel);
                }
            }
        }
        return groupSeqMap;
    }
    
    private String buildKey(CoupleSettleBillsModel cpModel, String groupNumb) {
        return buildKey(cpModel.getSupplierId(), cpModel.getDemandId(), groupNumb);
    }
    
    /**
     * A null id is appended as "null", so such keys still match only equally null log values.
     */
    private String buildKey(Long supplierId, Long demandId, String groupNumb) {
        StringBuilder key = new StringBuilder();
        key.append(supplierId);
        key.append('-');
        key.append(demandId);
        key.append('-');
        key.append(groupNumb);
        return key.toString();
    }
}
