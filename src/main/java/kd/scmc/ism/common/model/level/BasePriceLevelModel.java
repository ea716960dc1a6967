/*
 * Runs layered pricing, in which each model carries an ordered array of pricing method keys and
 * round i tries every still-unpriced model with its i-th key. Subclasses register IPricing
 * handlers by key, and the number of registered handlers sets the number of rounds. Each round
 * groups the remaining models by their current key, passes each group to its handler, and drops
 * the ids reported as priced from remainObjMap. A model whose keys have run out moves to
 * failEntry. failEntry, pricings and pricingKeyToName are instance fields that carry over between
 * calls on the same instance.
 */
package kd.scmc.ism.common.model.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.util.ExceptionUtils;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.model.pricing.IPricing;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.lang.PricingLang;
import kd.scmc.ism.model.bill.impl.AbstractCoupleSettleBillsModel;

/**
 * @Description 单据定价模型抽象类
 */
public abstract class BasePriceLevelModel<T extends AbstractCoupleSettleBillsModel<?>> {
    public static final String TYPE_CUSTOMER = "customer";
    public static final String TYPE_SUPPLIER = "supplier";

    // 定价map
    private Map<String, IPricing<T>> pricings = new HashMap<>(16);
    // 需要定价的模型与其各层定价方式的映射<模型ID，定价方式>
    private Map<Long, String[]> entryIdLvMap = null;
    // 所有存活单据
    private Map<Long, T> remainObjMap = null;
    /** 定价失败分录，不执行后续定价 */
    private List<T> failEntry = new ArrayList<>();
    /**
     * Models of the current round grouped by pricing key; cleared at the start of every round so
     * groups never mix rounds.
     */
    private Map<String, List<T>> levelObjs = new HashMap<>(16);
    /** 定价方式 枚举项与枚举显示名称映射关系，为日志记录提供方式。 <枚举编码，枚举名称> */
    private Map<String, String> pricingKeyToName = new HashMap<>(16);

    /**
     * Names are only used to translate the key passed to a handler for its logs.
     */
    public void initPricingKeyMap(Map<String, String> keyMap) {
        pricingKeyToName.putAll(keyMap);
    }

    /**
     * For null or empty input, initModel returns without touching either map.
     */
    protected void initModel(Collection<T> models) {
        if (CommonUtils.collectionIsEmpty(models)) {
            return;
        }

        // Models that fail isPricing enter neither map, so they are never priced and never
        // recorded as failed.
        this.entryIdLvMap = new HashMap<>(models.size());
        this.remainObjMap = new HashMap<>(models.size());

        for (T model : models) {
            // 判断是否需要定价
            if (!isPricing(model)) {
                continue;
            }

            // A repeated id replaces the earlier model and its key array.
            Long entryId = model.getId();
            String[] levels = getLevels(model);
            entryIdLvMap.put(entryId, levels);
            remainObjMap.put(entryId, model);
        }
    }

    protected abstract boolean isPricing(T model);

    // 由具体实现类进行数据组装
    protected abstract String[] getLevels(T model);

    /**
     * Example with three handlers and keys {A,B} that never succeed: round 0 tries A, round 1
     * tries B, and round 2 finds no key and moves the model to failEntry. A model with as many
     * keys as rounds that is still unpriced after the last round stays in remainObjMap and is not
     * added to failEntry.
     */
    public final void bacthProcessing(ISMRequestContext context, Collection<T> models) {
        int size = getEnumSize();

        initModel(models);

        for (int i = 0; i < size; i++) {

            // 进入下一轮定价时，需要清理定价阶段性成果数据
            levelObjs.clear();

            // 无单据定价
            if (remainObjMap == null || remainObjMap.isEmpty()) {
                // Stops every remaining round once no model is left to price.
                return;
            }

            Iterator<Map.Entry<Long, T>> it = remainObjMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Long, T> next = it.next();

                Long entryId = next.getKey();

                T pricingModel = next.getValue();
                // 需要定价的单据分录中的所有定价方式
                String[] levels = entryIdLvMap.get(entryId);
                // 在该层定价方式下
                if (levels != null && i < levels.length) {
                    // A key with no registered handler is still grouped, but assign4Entry skips
                    // it, so the model keeps its place for the next round.
                    String lv = levels[i];

                    // 同样定价方式的所有单据分录
                    List<T> entryList = levelObjs.get(lv);
                    entryList = entryList == null ? new ArrayList<>(remainObjMap.size()) : entryList;
                    entryList.add(pricingModel);
                    // level 定价方式，<entity>相同定价方式的分录
                    levelObjs.put(lv, entryList);
                } else {
                    // 通过迭代器移除当前单据，避免 java.util.ConcurrentModificationException
                    // 定价方式在该层中不存在，说明定价失败，那么需要从remainObjMap中将该单据移除，防止该单据应用后续层面的定价方式
                    // 直接将对应的entryid移除
                    entryIdLvMap.remove(entryId);
                    // 该层定价失败那么后续方式定价也会失败，因此记录到失败单据中
                    failEntry.add(pricingModel);
                    it.remove();
                }
            }

            // 若该层的定价方式全部都定价失败，则直接跳过定价阶段
            if (CommonUtils.mapIsEmpty(levelObjs)) {
                // Nothing to price this round, but later rounds still run because models may have
                // gone to failEntry only.
                continue;
            }

            // 未定价成功的分录将在后续层面中进行定价
            Set<Long> successModelIds = assign4Entry(levelObjs, context);
            // 定价阶段，移除成功的单据
            removeSuccessObj(successModelIds);
        }
    }

    /**
     * Priced models leave remainObjMap, while their entryIdLvMap entries stay in place, which is
     * harmless because lookups start from remainObjMap.
     */
    private void removeSuccessObj(Set<Long> successModelIds) {
        if (CommonUtils.collectionIsEmpty(successModelIds)) {
            return;
        }

        Iterator<Map.Entry<Long, T>> iterator = remainObjMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, T> entry = iterator.next();

            Long modelId = entry.getKey();

            if (successModelIds.contains(modelId)) {
                iterator.remove();
            }
        }
    }

    /**
     * 按定价方式对分录定价，返回定价成功的ID
     * 
     * @param levelObjMap
     * @param context
     */
    protected Set<Long> assign4Entry(Map<String, List<T>> levelObjMap, ISMRequestContext context) {
        Set<Long> successIds = new HashSet<>();

        for (Map.Entry<String, List<T>> entrys : levelObjMap.entrySet()) {
            // 需要定价的定价方式
            String key = entrys.getKey();
            // 该定价方式下的单据模型
            List<T> value = entrys.getValue();
            // Groups whose key has no handler are skipped without logging.
            IPricing<T> pricing = pricings.get(key);
            if (pricing != null) {
                // 将定价方式翻译为枚举显示名称，用于日志
                key = transLang(key);
                // Any exception, including a null success set rejected by addAll, logs every model
                // of the group as failed with the stack trace and counts none as priced, so they
                // retry in the next round.
                try {
                    Set<Long> successPriciedId = pricing.handlePricing(key, value, context);
                    successIds.addAll(successPriciedId);
                } catch (Exception e) {
                    for (T model : value) {
                        String failReason = PricingLang.priceFail() + ':'
                            + ExceptionUtils.getExceptionStackTraceMessage(e);
                        context.getPricingLogHandler().logFailInfo(pricing.getPricingType(), model.getId(), key,
                            failReason);
                    }
                }
            }
        }

        return successIds;
    }

    /**
     * Falls back to the raw key when no name or an empty name is registered.
     */
    private String transLang(String key) {
        String keyLang = pricingKeyToName.get(key);
        if (StringUtils.isNotEmpty(keyLang)) {
            return keyLang;
        }

        return key;
    }

    /**
     * Overridable, and it bounds the rounds of bacthProcessing.
     */
    protected int getEnumSize() {
        return pricings.size();
    }

    /**
     * Returns the live list, which gathers failures across every call on this instance.
     */
    protected List<T> getFailEntry() {
        return failEntry;
    }

    protected Map<String, IPricing<T>> getPricings() {
        return pricings;
    }
}
