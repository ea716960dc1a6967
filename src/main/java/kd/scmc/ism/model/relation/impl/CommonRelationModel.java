/*
 * Static-path relation model: the head supplier and demand come from the relation's settleorg and
 * owner references. Each detail row gets its own supplier and demand from that row's supplier and
 * demand references, which is the same rule that RelationEntryModel.create applies.
 */
package kd.scmc.ism.model.relation.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.ism.model.relation.AbstractRelationModel;
import kd.scmc.ism.model.relation.RelationEntryModel;

/**
 * 静态路径结算关系
 *
 */
public class CommonRelationModel extends AbstractRelationModel {

    public CommonRelationModel(DynamicObject relationObj, SettleBillModel billModel) {
        super(relationObj, billModel);
        setSupplierId(DynamicObjectUtil.getPkValue(relationObj.getDynamicObject("settleorg")));
        setDemandId(DynamicObjectUtil.getPkValue(relationObj.getDynamicObject("owner")));
        DynamicObjectCollection entries = relationObj.getDynamicObjectCollection("settlerelationdetail");
        // Rows are added in collection order, so getRelationEntries follows the order of
        // settlerelationdetail.
        for (DynamicObject entry : entries) {
            Long supplierId = DynamicObjectUtil.getPkValue(entry.getDynamicObject("supplier"));
            Long demandId = DynamicObjectUtil.getPkValue(entry.getDynamicObject("demand"));
            addEntry(new RelationEntryModel(supplierId, demandId, entry));
        }
    }
}
