/*
 * Holds, for each source bill entity, which source field feeds each field of the ism_billmapcfg
 * model, loaded from the enabled sbs_billfieldmapping records. buildAll loads those records and
 * init passes each one to loadFieldMapData, which parses every column row into a BillFieldInfo and
 * attaches the matching source-entity property. The lookups are layered: getBillFieldInfoMap finds
 * the per-entity map, getSrcFieldInfo finds one entry in it, and getFieldSrcKey, getFieldKey and
 * getFieldLoc read parts of that entry. getSelectFields uses the same maps plus the model entity's
 * metadata to build aliased query columns.
 */
package kd.scmc.ism.model.mapcfg;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.property.TimeProp;
import kd.bos.orm.query.QFilter;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.model.mapcfg.fieldinfo.BillFieldInfo;

/**
 * 结算单据字段映射配置
 *
 */
public class SettleBillMapCfg {
    /**
     * key：源单实体标识
     * value：目标字段key -> 源单字段信息
     */
    private Map<String, Map<String, BillFieldInfo>> tgtfieldMap = new HashMap<>(16);
    /**
     * Metadata of the model entity ism_billmapcfg, read when the object is created;
     * getSelectFields uses it to check field types and whether a field exists.
     */
    private BasedataEntityType modelEntity = (BasedataEntityType)EntityMetadataCache.getDataEntityType("ism_billmapcfg");

    private SettleBillMapCfg() {
    }

    /**
     * 加载全部已启用的单据字段映射配置
     *
     * @return 初始化模型单据映射配置
     */
    public static SettleBillMapCfg buildAll() {
        // The three filters are passed together as an array; only records matching all of them
        // (target object, business app and enabled flag) are loaded.
        QFilter qFilter1 = new QFilter("targetobj", "=", "ism_billmapcfg");
        QFilter qFilter2 = new QFilter("bizapp", "=", "057C+RJ/1S7U");
        // 仅启用的配置
        QFilter qFilter3 = new QFilter("isenable", "=", Boolean.TRUE);
        Map<Object, DynamicObject> billFieldsMap = BusinessDataReader.loadFromCache("sbs_billfieldmapping", new QFilter[] {qFilter1, qFilter2, qFilter3});
        // A null load result makes buildAll return null instead of an empty configuration, so
        // callers must check for null.
        if (null == billFieldsMap) {
            return null;
        }
        SettleBillMapCfg cfg = new SettleBillMapCfg();
        cfg.init(billFieldsMap.values());
        return cfg;
    }

    /**
     * 根据单据字段映射配置初始化
     *
     * @param billFieldsMap 单据字段映射配置
     */
    public void init(Collection<DynamicObject> billFieldsMap) {
        // init is public and can run again; each record replaces the whole map of its source
        // entity instead of adding to it.
        for (DynamicObject billFields : billFieldsMap) {
            loadFieldMapData(billFields);
        }
    }

    private void loadFieldMapData(DynamicObject billFields) {
        String sourceBillEntity = billFields.getString("sourcebill.number");
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(sourceBillEntity);
        // 单据字段映射
        Map<String, BillFieldInfo> billFieldMap = new HashMap<>(16);
        DynamicObjectCollection colsMap = billFields.getDynamicObjectCollection("colsmap");
        for (DynamicObject cols : colsMap) {
            // 目标表单据字段key
            String key = cols.getString("targetobjcol");
            // 源单字段表达
            String value = cols.getString("sourcebillcol");
            // Returns null for an empty source column expression; such columns are skipped.
            BillFieldInfo fieldInfo = BillFieldInfo.build(value);
            if (fieldInfo == null) {
                continue;
            }
            // 设置源单字段对应的源单实体字段属性
            IDataEntityProperty property = entityType.getAllFields().get(fieldInfo.getBillFieldKey());
            fieldInfo.setProp(property);
            // Two rows with the same target key keep only the later row's source field.
            billFieldMap.put(key, fieldInfo);
        }
        this.tgtfieldMap.put(sourceBillEntity, billFieldMap);
    }

    /**
     * 根据源单实体和目标字段，返回对应的源单字段信息
     *
     * @param srcBillEntityType 源单实体标识
     * @param fieldKey          目标字段标识
     * @return 源单字段信息
     */
    public BillFieldInfo getSrcFieldInfo(String srcBillEntityType, String fieldKey) {
        // 获取源单字段映射配置信息
        Map<String, BillFieldInfo> srcFields = this.getBillFieldInfoMap(srcBillEntityType);
        // Returns null when CommonUtils.mapIsEmpty rejects the entity's map, just as it does for a
        // missing target key, so callers cannot tell those two cases apart.
        if (CommonUtils.mapIsEmpty(srcFields)) {
            return null;
        }
        return srcFields.get(fieldKey);
    }

    /**
     * 返回目标字段对应的源单字段全key
     *
     * @param srcBillEntityType 源单实体标识
     * @param fieldKey          目标字段key
     * @return 源单对应字段key
     */
    public String getFieldSrcKey(String srcBillEntityType, String fieldKey) {
        BillFieldInfo fieldInfo = this.getSrcFieldInfo(srcBillEntityType, fieldKey);
        if (fieldInfo == null) {
            return null;
        }

        // Full expression as configured, for example "entryentity.material" for an entry field.
        return fieldInfo.getSrcBillFieldKey();
    }

    /**
     * 根据源单实体标识和目标字段key，返回源单字段key
     *
     * @param srcBillEntityType 源单实体标识
     * @param fieldKey          目标字段key
     * @return 单据字段
     */
    public String getFieldKey(String srcBillEntityType, String fieldKey) {
        BillFieldInfo fieldInfo = this.getSrcFieldInfo(srcBillEntityType, fieldKey);
        if (fieldInfo == null) {
            return null;
        }
        // Last segment only, for example "material" for "entryentity.material".
        return fieldInfo.getBillFieldKey();
    }

    /**
     * 根据源单实体标识和目标字段key，返回源单字段位置
     *
     * @param srcBillEntityType 源单实体标识
     * @param fieldKey          目标字段key
     * @return 1：头字段；2：分录字段；未配置时为0
     */
    public int getFieldLoc(String srcBillEntityType, String fieldKey) {
        BillFieldInfo fieldInfo = this.getSrcFieldInfo(srcBillEntityType, fieldKey);
        if (fieldInfo == null) {
            return 0;
        }
        // Segment count of the configured key: 1 for a head field, 2 for an entry field, 3 or more
        // for deeper keys, and 0 when nothing is mapped.
        return fieldInfo.getKeyloc();
    }

    /**
     * 根据源单实体标识，返回单据字段定义信息
     *
     * @param srcBillEntityType 源单实体标识
     * @return <目标字段key, 源单字段信息>
     */
    public Map<String, BillFieldInfo> getBillFieldInfoMap(String srcBillEntityType) {
        // 源单字段信息
        return this.tgtfieldMap.get(srcBillEntityType);
    }

    /**
     * 返回字段匹配的源单查询字段列表
     *
     * @param srcBillEntityType 源单实体标识
     * @param modelfields       模型单据字段key列表
     * @return 源单查询字段信息
     */
    public List<String> getSelectFields(String srcBillEntityType, Collection<String> modelfields) {
        Map<String, BillFieldInfo> srcBillDataMap = this.getBillFieldInfoMap(srcBillEntityType);
        List<String> selectFields = new ArrayList<>();
        for (String modelField : modelfields) {
            // A model field missing from the ism_billmapcfg metadata is skipped even if a source
            // mapping exists for it.
            BillFieldInfo billField = srcBillDataMap.get(modelField);
            IDataEntityProperty modelProp = modelEntity.findProperty(modelField);
            if (modelProp == null) {
                continue;
            }
            // 源单字段没有映射配置的情况，按模型字段类型给默认值
            if (billField == null) {
                // Unmapped fields get a constant column so the result still has every model field.
                // For example, an unmapped decimal field "qty" gives "0 as qty", and text or time
                // fields give "'' as key". A field of any other type adds no column.
                if (modelProp instanceof BasedataProp || modelProp instanceof DecimalProp) {
                    selectFields.add("0 as " + modelField);
                } else if (modelProp instanceof TextProp) {
                    selectFields.add("'' as " + modelField);
                } else if (modelProp instanceof TimeProp) {
                    selectFields.add("'' as " + modelField);
                }
                continue;
            }
            // 模型有的字段，源单也有映射字段，查询字段取源单对应字段
            selectFields.add(billField.getSrcBillFieldKey() + " as " + modelField);
        }
        // Column order follows the iteration order of modelfields.
        return selectFields;
    }

    public BasedataEntityType getModelEntity() {
        return modelEntity;
    }

    public Set<String> getBillEntitys() {
        // A live view of the map's keys, so it reflects any later init call.
        return this.tgtfieldMap.keySet();
    }

    /**
     * 返回配置是否包含指定的源单实体
     *
     * @param name 实体标识
     * @return boolean
     */
    public boolean isContain(String name) {
        // True even when every column of that entity was skipped and its map is empty.
        return tgtfieldMap.containsKey(name);
    }
}
