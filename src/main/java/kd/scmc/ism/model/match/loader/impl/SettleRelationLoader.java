/*
 * Loads enabled settle relations through the platform cache. build constructs the loader and runs
 * load once, and load stores the matching ism_settlerelations objects as the loader's collection.
 */
package kd.scmc.ism.model.match.loader.impl;

import java.util.Collection;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.ism.model.match.loader.AbstractBaseDataLoader;

/**
 * 从从属关系基础数据获取到数据
 */
public class SettleRelationLoader extends AbstractBaseDataLoader {

    /**
     * 构建从属关系加载器
     */
    public static SettleRelationLoader build(Collection<Object> supplierIds, Collection<Object> demandIds,
                                             Collection<Object> relationIds) {
        SettleRelationLoader loader = new SettleRelationLoader();
        loader.load(supplierIds, demandIds, relationIds);
        return loader;
    }

    private SettleRelationLoader() {
    }


    public void load(Collection<Object> supplierIds, Collection<Object> demandIds,
                     Collection<Object> relationIds) {

        QFilter idQFilter = new QFilter("id", "in", relationIds);
        QFilter supDmdFilter = new QFilter("settleorg", "in", supplierIds).and("owner", "in", demandIds)
                .and("isdynapath", "=", Boolean.FALSE);
        QFilter commonQFilter = new QFilter("enable", "=", Boolean.TRUE);
        // The filters in the array are combined with AND, so a relation qualifies when it is
        // enabled and either its id is in relationIds, or its settleorg is among supplierIds, its
        // owner is among demandIds and isdynapath is false.
        QFilter[] filters = new QFilter[]{idQFilter.or(supDmdFilter), commonQFilter};
        Map<Object, DynamicObject> settleRelationObjs = BusinessDataServiceHelper.loadFromCache("ism_settlerelations", filters);
        setObjs(settleRelationObjs);
    }
}
