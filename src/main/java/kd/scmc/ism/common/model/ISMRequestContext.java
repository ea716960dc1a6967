/*
 * Per-request cache for one settlement run, created by one of the static factories and then filled
 * as processing goes on. The factories seed the requested bill ids, grouped by bill entity type,
 * and may also seed the source bill models or the logs and generated models of an earlier run.
 * Later steps add relations, match results, supply/demand pairs and outbound bills.
 * addSupDemBillInfo and addToOutBill also index their bills into generateBillModels, so that map
 * gathers every bill produced so far. The getters hand back the live collections, so callers see
 * and can change the shared state.
 */
package kd.scmc.ism.common.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.scmc.ism.common.model.entity.PathPricingTree;
import kd.scmc.ism.common.model.log.PricingLogHandler;
import kd.scmc.ism.common.model.log.SettleLogHandler;
import kd.scmc.ism.common.result.SettleOperResult;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillsModel;
import kd.scmc.ism.model.bill.impl.PlainObjBillModel;
import kd.scmc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.ism.model.match.entity.MatchResult;
import kd.scmc.ism.model.match.unit.AbstractMatchUnit;
import kd.scmc.ism.model.relation.AbstractRelationModel;

/**
 * <pre>
 * 结算单据处理的请求上下文，一次请求处理期间的缓存
 * </pre>
 * 
 */
public class ISMRequestContext {

    /**
     * <pre>
     * 结算请求业务数据
     * 用于：
     * 1. 结算请求的单据ID记录
     * </pre>
     */
    private Map<String, Set<Long>> reqBillIds   = new HashMap<>(32);

    /**
     * 缓存结算请求单据的简单模型{key : billid, val : bill}
     */
    private Map<Long, PlainObjBillModel> srcPlainObjModels = new HashMap<>(16);

    /**
     * 缓存结算请求的单据模型{key : billid, val : bill}
     */
    private Map<Long, SettleBillModel>   srcBillModels = new HashMap<>(32);

    /**
     * 缓存结算请求单据的运行时关联关系
     * 根据缓存的模型集合，在处理过程中缓存其关联关系
     */
    private Map<Long, List<AbstractRelationModel>> relations       = new HashMap<>(16);

    /**
     * 缓存匹配结果{key : 匹配单元类型, value: {key : id, value : 匹配结果}}
     */
    private Map<Class<?>, Map<Long, MatchResult<?>>> matchedUnits = new HashMap<>(32);

    /**
     * {key : billid, value :SettleModel }
     */
    private Map<Long, SettleBillModel> generateBillModels = new HashMap<>(16);

    /**
     * <pre>
     * 供需单据信息
     * </pre>
     */
    private List<CoupleSettleBillsModel> supDemBillInfos = new ArrayList<>(64);

    /**
     * Outbound bills in the order added; addToOutBill also records each one in generateBillModels.
     */
    private List<SettleBillModel> toOutBills = new ArrayList<>(32);

    /**
     * One path-pricing tree per request, created up front and exposed through getPathPrirce.
     */
    private PathPricingTree pathPrirce      = new PathPricingTree();

    /**
     * <pre>
     * 结算请求日志记录{key : billid, value : 日志}
     * </pre>
     */
    private Map<Long, SettleLogHandler> settleLogs             = new HashMap<>(32);

    /**
     * One pricing log for the whole request, unlike settleLogs, which holds one log per bill.
     */
    private PricingLogHandler pricingLogHandler = new PricingLogHandler();

    /**
     * <pre>
     * 结算请求自定义参数记录
     * </pre>
     */
    private Map<String, Object>  customParams      = new HashMap<>();

    /**
     * <pre>
     * 结算请求操作结果记录  
     * </pre>
     */
    private SettleOperResult     operResult        = new SettleOperResult();

    /**
     * Builds a context for re-running a settlement from logs and generated bill models kept from
     * an earlier pass. Entries are copied into this context's own maps, so getLog returns the
     * supplied handler for those ids instead of building a new one.
     */
    public static ISMRequestContext createRedo(String billtype, Collection<Long> billIds,
            Map<Long, SettleLogHandler> logHandlers, Map<Long, SettleBillModel> gbillModels) {
        ISMRequestContext reqContext = create(billtype, billIds);
        reqContext.settleLogs.putAll(logHandlers);
        reqContext.generateBillModels.putAll(gbillModels);
        return reqContext;
    }

    /**
     * Stores the ids under a single bill type in a new HashSet, so duplicate ids collapse; no
     * source bill models are cached here.
     */
    public static ISMRequestContext create(String billtype, Collection<Long> billIds) {
        ISMRequestContext reqContext = create();
        reqContext.reqBillIds.put(billtype, new HashSet<>(billIds));
        return reqContext;
    }

    /**
     * Groups bill ids by each model's entity type and caches every model as a source bill. Two
     * purchase bills and one sales bill, for example, give two keys, with sets of sizes two and
     * one.
     */
    public static ISMRequestContext create(List<SettleBillModel> billObjs) {
        ISMRequestContext reqContext = create();
        for (SettleBillModel billObj : billObjs) {
            String billEntity = billObj.getBillEntityType();
            Set<Long> billIds = reqContext.reqBillIds.get(billEntity);
            // First bill of a given entity type: create its id set and register it before adding.
            if (billIds == null) {
                billIds = new HashSet<>(16);
                reqContext.reqBillIds.put(billEntity, billIds);
            }
            billIds.add(billObj.getId());
            reqContext.addSrcBillModel(billObj);
        }
        return reqContext;
    }
    
    public static ISMRequestContext create() {
        return new ISMRequestContext();
    }
    
    public Map<String, Set<Long>> getReqBillIds() {
        return reqBillIds;
    }
    
    /**
     * Relations are grouped by the id of the bill model that each relation holds, so one bill can
     * collect several relation models.
     */
    public void addRelationModel(AbstractRelationModel model) {
        long billId = model.getBillModel().getId();
        CommonUtils.mapGetListValue(relations, billId).add(model);
    }
    
    public Map<Long, List<AbstractRelationModel>> getRelations() {
        return relations;
    }
    
    public void addSrcPlainObj(PlainObjBillModel billModel) {
        srcPlainObjModels.put(billModel.getId(), billModel);
    }
    
    public PlainObjBillModel getSrcPlainObjModels(Long billId) {
        return srcPlainObjModels.get(billId);
    }
    
    public void addSrcBillModel(SettleBillModel models) {
        srcBillModels.put(models.getId(), models);
    }
    
    public SettleBillModel getSrcBillModel(Long billId) {
        return srcBillModels.get(billId);
    }
    
    public Collection<SettleBillModel> getSrcBillModels() {
        return srcBillModels.values();
    }
    
    /**
     * The supply and demand sides may each be null, and only the non-null ones are indexed. A bill
     * id already present in generateBillModels is overwritten by the newer model.
     */
    public void addSupDemBillInfo(CoupleSettleBillsModel cpBillModel) {
        supDemBillInfos.add(cpBillModel);
        SettleBillModel supBillModel = cpBillModel.getSupBillModel();
        if (supBillModel != null) {
            generateBillModels.put(supBillModel.getId(), supBillModel);
        }
        SettleBillModel demBillModel = cpBillModel.getDemBillModel();
        if (demBillModel != null) {
            generateBillModels.put(demBillModel.getId(), demBillModel);
        }
    }
    
    public List<CoupleSettleBillsModel> getSupDemBillInfos() {
        return supDemBillInfos;
    }
    
    /**
     * The same model is kept in both the ordered outbound list and the id-keyed generated map.
     */
    public void addToOutBill(SettleBillModel billModel) {
        toOutBills.add(billModel);
        generateBillModels.put(billModel.getId(), billModel);
    }
    
    public List<SettleBillModel> getToOutBills() {
        return toOutBills;
    }
    
    public Map<Long, SettleBillModel> getGenerateBillModels() {
        return generateBillModels;
    }
    
    /**
     * Builds a log lazily, only for bills cached as source models, and keeps it for later calls.
     * If neither a log nor a source model exists for the id, null is returned.
     */
    public SettleLogHandler getLog(Long billId) {
        SettleLogHandler logHandler = settleLogs.get(billId);
        if (logHandler == null) {
            SettleBillModel srcBillModel = getSrcBillModel(billId);
            if (srcBillModel != null) {
                logHandler = SettleLogHandler.build(srcBillModel);
                settleLogs.put(billId, logHandler);
            }
        }
        return logHandler;
    }
    
    public Map<Long, SettleLogHandler> getAllLogs() {
        return settleLogs;
    }
    
    public PricingLogHandler getPricingLogHandler() {
        return pricingLogHandler;
    }
    
    public void putCustomParam(String key, Object value) {
        customParams.put(key, value);
    }
    
    public Object getCustomParam(String key) {
        return customParams.get(key);
    }
    
    public Map<String, Object> getCustomParams() {
        return customParams;
    }
    
    /**
     * Stores each entry through the single-result overload, so every result is grouped by its own
     * matched unit's runtime class.
     */
    public <T extends AbstractMatchUnit> void putMatchResult(Map<Long, MatchResult<T>> resultUnits) {
        for (Map.Entry<Long, MatchResult<T>> entryEntity : resultUnits.entrySet()) {
            putMatchResult(entryEntity.getKey(), entryEntity.getValue());
        }
    }

    /**
     * Results are bucketed by the concrete runtime class of the matched unit, not by T. A later
     * result with the same id in the same bucket replaces the earlier one.
     */
    @SuppressWarnings("unchecked")
    public <T extends AbstractMatchUnit> void putMatchResult(Long id, MatchResult<T> unit) {
        Class<? extends AbstractMatchUnit> clazz = (Class<? extends AbstractMatchUnit>) unit.getMatchedUnit().getClass();
        CommonUtils.mapGetMapValue(matchedUnits, clazz).put(id, unit);
    }

    /**
     * The key must be the exact concrete unit class used when storing; a superclass finds nothing.
     * Returns null when no result of that class was stored.
     */
    public Map<Long, MatchResult<?>> getMatchUnits(Class<?> clazz) {
        return matchedUnits.get(clazz);
    }
    
    public SettleOperResult getOperResult() {
        return operResult;
    }

    public PathPricingTree getPathPrirce() {
        return pathPrirce;
    }
}
