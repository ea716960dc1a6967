/*
 * Carries the match arguments for one settle bill model when looking up a settle relation: either
 * a bound relation object, whose primary key becomes the result id, or a supplier org, a demand
 * org and a business direction. The org ids and direction are stored as additional info under
 * settleorg, owner and bizdirect, the keys RelationGroupStrategy reads back. canDoMatch reports
 * whether either path has enough data.
 */
package kd.scmc.ism.model.match.entity.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.bill.ISettleBillModel;
import kd.scmc.ism.model.match.entity.MatchArgs;

public class RelationMatchArgs extends MatchArgs {

    private DynamicObject settleRelation;

    private DynamicObject supplierOrg;

    private DynamicObject demandOrg;

    public RelationMatchArgs(ISettleBillModel billModel) {
        super(billModel.getId(), billModel);
    }

    public void setSettleRelation(DynamicObject settleRelation) {
        if (settleRelation != null){
            this.settleRelation = settleRelation;
            // Only a non-null relation replaces the stored one and the result id, so passing null
            // keeps any earlier value.
            setResultId(DynamicObjectUtil.getPkValue(settleRelation));
        }
    }

    /**
     * 设置默认从属关系，供应方和需求方
     *
     * @param supplierOrg
     * @param demandOrg
     * @param direct
     */
    public void setSupAndDem(DynamicObject supplierOrg, DynamicObject demandOrg, String direct) {
        // Only objects whose entity type is bos_org are accepted; any other type leaves the field
        // unset, so canDoMatch may stay false.
        if (supplierOrg != null && "bos_org".equals(supplierOrg.getDataEntityType().getName())) {
            this.supplierOrg = supplierOrg;
            putAddtionInfo("settleorg", DynamicObjectUtil.getPkValue(supplierOrg));
        }

        if (demandOrg != null && "bos_org".equals(demandOrg.getDataEntityType().getName())) {
            this.demandOrg = demandOrg;
            putAddtionInfo("owner", DynamicObjectUtil.getPkValue(demandOrg));
        }
        if (StringUtils.isNotEmpty(direct)) {
            putAddtionInfo("bizdirect", direct);
        }
    }

    //region getter

    public DynamicObject getSettleRelation() {
        return settleRelation;
    }

    public DynamicObject getSupplierOrg() {
        return supplierOrg;
    }

    public DynamicObject getDemandOrg() {
        return demandOrg;
    }
    // endregion

    public boolean canDoMatch() {
        // 设置了绑定的上级从属关系，或者设置了默认供应方和需求方
        return (this.settleRelation != null) || (this.supplierOrg != null && this.demandOrg != null);
    }

}
