/*
 * Dynamic-route relation model: the supplier and demand ids supplied by the factory from the match
 * args are used for the head and for every detail row. The rows' own supplier and demand
 * references are not read.
 */
package kd.scmc.ism.model.relation.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.scmc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.ism.model.relation.AbstractRelationModel;
import kd.scmc.ism.model.relation.RelationEntryModel;

/**
 * 动态路由
 *
 */
public class DynaRelationModel extends AbstractRelationModel {

    public DynaRelationModel(DynamicObject relationObj, SettleBillModel billModel, Long supplierId, Long demandId) {
        super(relationObj, billModel);
        setSupplierId(supplierId);
        setDemandId(demandId);
        DynamicObjectCollection entries = relationObj.getDynamicObjectCollection("settlerelationdetail");
        for (DynamicObject entry : entries) {
            addEntry(new RelationEntryModel(supplierId, demandId, entry));
        }
    }
}
