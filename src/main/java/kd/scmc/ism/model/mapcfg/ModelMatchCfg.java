/*
 * Builds, once per instance, an index of match-field settings for each source bill entity from the
 * cached ism_priceruleplan records that target ism_billmapcfg. build is the only way to get an
 * instance, and it runs init straight away, so the result is a snapshot taken at build time. init
 * turns each plan entry into a MatchFieldInfo and keeps it only if its match key names a property
 * of the source entity. For kept entries it also records the grouprelation primary key in a shared
 * set that spans all source bills.
 */
package kd.scmc.ism.model.mapcfg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.mapcfg.fieldinfo.MatchFieldInfo;

public class ModelMatchCfg {
    /**
     * key：源单实体标识
     * value：该源单下有效的匹配字段信息列表
     */
    private Map<String, List<MatchFieldInfo>> matchFieldInfos = new HashMap<>(16);
    /**
     * Primary keys of the grouprelation of every kept entry across all plans; being a set, a group
     * used by several entries is stored once.
     */
    private Set<Long> groupRelationIds = new HashSet<>(16);

    public static ModelMatchCfg build() {
        ModelMatchCfg modelMatchCfg = new ModelMatchCfg();
        modelMatchCfg.init();
        return modelMatchCfg;
    }

    private ModelMatchCfg() {
    }

    private void init() {
        // 加载数据
        Map<Object, DynamicObject> objs = BusinessDataServiceHelper.loadFromCache("ism_priceruleplan",
            "srcbillobj, entryentity.sourcefieldkey,entryentity.definetype,entryentity.grouprelation,entryentity.targetfieldkey",
            new QFilter("targetbill", "=", "ism_billmapcfg").toArray());
        // 加载各个配置的匹配列表
        for (DynamicObject obj : objs.values()) {
            String sourceBillEntity = obj.getDynamicObject("srcbillobj").getString("number");

            // Metadata of the source entity, used below to drop entries whose match key is not one
            // of its properties.
            MainEntityType entityType = EntityMetadataCache.getDataEntityType(sourceBillEntity);
            DynamicObjectCollection entries = obj.getDynamicObjectCollection("entryentity");
            List<MatchFieldInfo> billmap = new ArrayList<>(entries.size());
            for (DynamicObject entry : entries) {
                MatchFieldInfo fieldInfo = MatchFieldInfo.build(entry);
                // 校验匹配字段是否有效
                if (entityType.findProperty(fieldInfo.getMatchDimKey()) == null) {// continue 无效的错误配置
                    continue;
                }
                billmap.add(fieldInfo);
                DynamicObject groupRelation = entry.getDynamicObject("grouprelation");
                // Only entries that passed the check contribute group ids, so an invalid entry's
                // group is never collected.
                groupRelationIds.add(DynamicObjectUtil.getPkValue(groupRelation));
            }
            // If two plans share a source entity, the later one in map iteration replaces the
            // earlier list rather than merging with it.
            matchFieldInfos.put(sourceBillEntity, billmap);
        }
    }

    /**
     * 返回指定源单的匹配字段信息列表
     *
     * @param entity 源单实体标识
     * @return 匹配字段信息列表
     */
    public List<MatchFieldInfo> getMatchMaps(String entity) {
        // Returns null for a source entity that no plan covers.
        return this.matchFieldInfos.get(entity);
    }

    /**
     * 返回全部源单的匹配字段信息（key：源单实体标识）
     *
     * @return 匹配字段信息
     */
    public Map<String, List<MatchFieldInfo>> getMatchFieldInfos() {
        // Hands back the internal map itself, so changes made by a caller change this
        // configuration.
        return this.matchFieldInfos;
    }

    public Set<Long> getGroupRelationIds() {
        return groupRelationIds;
    }
}
