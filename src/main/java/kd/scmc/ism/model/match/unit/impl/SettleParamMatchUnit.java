/*
 * Holds value setters built from a result row's datainfo entries and writes their values into
 * settle bill models. build runs the inherited initCondition and then initParamInfo, which sorts
 * each setter by column type into supplier, demand or common maps. setParamToBillModel picks the
 * setters for one side, with supplier or demand setters laid over the common ones, and splits them
 * into head and entry fields using the map config. For each group it reads the parameters the
 * setters need from the condition bill, or from the source entry matched by srcbillentryid, and
 * writes every non-null result into the target bill. getDataBaseIds gathers, per entity type, the
 * ids held by setters that reference dynamic objects.
 */
package kd.scmc.ism.model.match.unit.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.BasedataEntityType;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.model.bill.impl.AbstractSettleBillModel;
import kd.scmc.ism.model.bill.impl.SettleBillEntryModel;
import kd.scmc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.ism.model.mapcfg.SettleBillMapCfg;
import kd.scmc.ism.model.vs.IDynaObjHandler;
import kd.scmc.ism.model.vs.IValueSetter;
import kd.scmc.ism.model.vs.ValueSetterFactory;
import kd.scmc.ism.model.vs.impl.BackUpValueSetter;

public class SettleParamMatchUnit extends AbstractConditionMatchUnit{

    /*
     * 匹配规则行，对应的value转模式
     * */
    private Map<String, IValueSetter> commonParams = new HashMap<>(16);
    /**
     * All three maps are keyed by target field key; a later datainfo entry with the same key and
     * column type replaces the earlier setter.
     */
    private Map<String, IValueSetter> supplierParams = new HashMap<>(16);
    private Map<String, IValueSetter> demandParams = new HashMap<>(16);

    public static SettleParamMatchUnit build(SettleBillMapCfg mapCfg, DynamicObject resultObject){
        SettleParamMatchUnit unit = new SettleParamMatchUnit(resultObject);
        // Conditions are set up before the parameters are read; both work on the same result row.
        unit.initCondition();
        unit.initParamInfo(mapCfg);
        return unit;
    }

    protected SettleParamMatchUnit(DynamicObject resultObject) {
        super(resultObject);
    }

    private void initParamInfo(SettleBillMapCfg mapCfg){
        BasedataEntityType modelEntity = mapCfg.getModelEntity();
        DynamicObjectCollection entries = getResultObject().getDynamicObjectCollection("datainfo");
        for (DynamicObject dataInfoEntry : entries) {
            String targetType = dataInfoEntry.getString("targetfieldkey");
            IDataEntityProperty property = modelEntity.findProperty(targetType);
            String valueType = dataInfoEntry.getString("valuetype");
            String valueStr = dataInfoEntry.getString("constants_tag");
            IValueSetter valueSetter = ValueSetterFactory.create(modelEntity, property , valueType, valueStr);
            // Entries for which the factory returns no setter are dropped and never reach any map.
            if(valueSetter != null){
                String columnType = dataInfoEntry.getString("columntype");
                //模型转模式map缓存
                switch (columnType){
                    case "sup":
                        this.supplierParams.put(targetType, valueSetter);
                        break;
                    case "dem":
                        this.demandParams.put(targetType, valueSetter);
                        break;
                    case "com":
                        this.commonParams.put(targetType, valueSetter);
                        break;
                    default:
                }
            }
        }
    }

    /**
     * 获取业务参数的动态数据包id集合，动态数据包指的是单据
     * @return: java.util.Map<java.lang.String,java.util.Set<java.lang.Long>>
     */
    public Map<String, Set<Long>> getDataBaseIds(){
        List<Collection<IValueSetter>> list = new ArrayList<>(3);
        list.add(this.commonParams.values());
        list.add(this.supplierParams.values());
        list.add(this.demandParams.values());
        Map<String, Set<Long>> dataIds = new HashMap<>(16);
        // All three maps are scanned in turn, so ids from common, supplier and demand setters end
        // up together.
        for (Collection<IValueSetter> params : list) {
            for (IValueSetter iValueSetter : params) {
                if(iValueSetter instanceof IDynaObjHandler){
                    IDynaObjHandler dynaHandler = (IDynaObjHandler)iValueSetter;
                    // Ids from setters with the same entity type accumulate under one key of the
                    // result map.
                    CommonUtils.mapGetSetValue(dataIds, dynaHandler.getEntityType()).addAll(dynaHandler.getIds());
                }
            }
        }
        return dataIds;
    }

    public void setParamToBillModel(SettleBillModel condtionBillModel, SettleBillModel setValueModel, String type){
        // Any type other than sup or dem gets the common map itself rather than a merged copy.
        Map<String, IValueSetter> paramsByType = this.getParamsByType(type);
        Map<String, IValueSetter> headParams = new HashMap<>(paramsByType.size());
        Map<String, IValueSetter> entryParams = new HashMap<>(paramsByType.size());
        for (Map.Entry<String, IValueSetter> entryInfo : paramsByType.entrySet()) {
            String key = entryInfo.getKey();
            // 1 表头字段，2 分录字段
            int fieldLoc = setValueModel.getMapCfg().getFieldLoc(setValueModel.getBillEntityType(), key);
            if(1 == fieldLoc){
                headParams.put(key, entryInfo.getValue());
            }else if(2 == fieldLoc){
                entryParams.put(key, entryInfo.getValue());
            }
        }
        // Head values are computed from the whole condition bill and written to the target bill's
        // head.
        this.setValue(condtionBillModel, setValueModel, headParams);
        List<SettleBillEntryModel> entries = setValueModel.getEntries();
        for (SettleBillEntryModel entry : entries) {
            Long srcEntryId = (Long)entry.getValue("srcbillentryid");
            // Each target entry takes its parameters from the condition bill entry whose id
            // matches its srcbillentryid; if no such entry is found, the setters receive an empty
            // parameter map.
            SettleBillEntryModel srcEntryModel = condtionBillModel.getEntryModel(srcEntryId);
            this.setValue(srcEntryModel, entry, entryParams);
        }
    }

    private Map<String, IValueSetter> getParamsByType(String type) {
        if ("sup".equals(type)){
            return this.valueSetterCombine(this.supplierParams, this.commonParams);
        }else if("dem".equals(type)){
            return this.valueSetterCombine(this.demandParams, this.commonParams);
        }
        return this.commonParams;
    }

    /**
     * Starts from a copy of the backup map, then lays the main map over it. Example: main {price:
     * A}, back {price: B, tax: C} gives {price: BackUpValueSetter(A, B), tax: C}, while a key
     * found only in main is copied as is.
     */
    private Map<String, IValueSetter> valueSetterCombine(Map<String, IValueSetter> main, Map<String, IValueSetter> back){
        Map<String, IValueSetter> newMap = new HashMap<>(16);
        newMap.putAll(back);
        for (Map.Entry<String, IValueSetter> entryInfo : main.entrySet()) {
            String key = entryInfo.getKey();
            IValueSetter valueSetter = newMap.get(key);
            if(valueSetter != null){
                newMap.put(key, new BackUpValueSetter(entryInfo.getValue(), valueSetter));
            }else{
                newMap.put(key, entryInfo.getValue());
            }
        }
        return newMap;
    }

    private void setValue(AbstractSettleBillModel condtionBillModel, AbstractSettleBillModel setValueModel, Map<String, IValueSetter> settes){
        // Parameter values are fetched once for all setters in the group, then each setter picks
        // its own from the shared map.
        Map<String, Object> valueMap = this.getParamValueMap(condtionBillModel, settes.values());
        for (Map.Entry<String, IValueSetter> entrySet : settes.entrySet()) {
            String key = entrySet.getKey();
            Object value = entrySet.getValue().getValue(valueMap);
            // A null result leaves the target field as it was rather than clearing it.
            if (value != null){
                setValueModel.setValue(key, value);
            }
        }
    }

    private Map<String, Object> getParamValueMap(AbstractSettleBillModel model, Collection<IValueSetter> setters){
        Map<String, Object> paramToValue = new HashMap<>(16);
        // Collecting keys in a set reads a parameter shared by several setters only once.
        Set<String> paramKeys = new HashSet<>(16);
        for (IValueSetter iValueSetter : setters) {
            paramKeys.addAll(iValueSetter.getParamKey());
        }
        if(!paramKeys.isEmpty() && model != null){
            for (String paramKey : paramKeys) {
                // Keys go at most one level deep: "org.number" reads the org object from the model
                // and then its number field. A key with three or more parts is still put in the
                // map, but with a null value.
                String[] split = paramKey.split("\\.");
                Object value = null;
                if(split.length == 1){
                    value = model.getValue(split[0]);
                }else if(split.length == 2){
                    DynamicObject obj = (DynamicObject) model.getValue(split[0]);
                    value = obj == null ? null : obj.get(split[1]);
                }
                paramToValue.put(paramKey, value);
            }
            return paramToValue;
        }
        // With no parameter keys or a null model, the map is empty.
        return paramToValue;
    }
}
