/*
 * Holds one detail row of a settlement relation with its supplier and demand ids, a back-reference
 * to the owning relation model, and a settle-parameter match result. The ids and the row object
 * are fixed at construction. The head is set only by AbstractRelationModel.addEntry, and
 * settleParamMU stays null until setSettleParamMU is called.
 */
package kd.scmc.ism.model.relation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.match.entity.MatchResult;
import kd.scmc.ism.model.match.unit.impl.SettleParamMatchUnit;

public class RelationEntryModel {

    private AbstractRelationModel headModel;

    private Long supplierId;

    private Long demandId;

    private DynamicObject relationEntryObj;

    private MatchResult<SettleParamMatchUnit> settleParamMU;

    /**
     * Reads both ids from the row's own supplier and demand references, the same way the static
     * relation model builds its entries.
     */
    public static RelationEntryModel create(DynamicObject relationEntryObj) {
        Long supplierId = DynamicObjectUtil.getPkValue(relationEntryObj.getDynamicObject("supplier"));
        Long demandId = DynamicObjectUtil.getPkValue(relationEntryObj.getDynamicObject("demand"));
        return new RelationEntryModel(supplierId, demandId, relationEntryObj);
    }

    public RelationEntryModel(Long supplierId, Long demandId, DynamicObject relationEntryObj) {
        this.supplierId = supplierId;
        this.demandId = demandId;
        this.relationEntryObj = relationEntryObj;
    }


    public MatchResult<SettleParamMatchUnit> getSettleParamMU() {
        return settleParamMU;
    }


    public void setSettleParamMU(MatchResult<SettleParamMatchUnit> settleParamMU) {
        this.settleParamMU = settleParamMU;
    }

    public Long getSupplierId() {
        return supplierId;
    }

    public Long getDemandId() {
        return demandId;
    }

    public DynamicObject getObj() {
        return this.relationEntryObj;
    }


    public AbstractRelationModel getHeadModel() {
        return headModel;
    }


    /**
     * Package-private, so only classes in this package, such as AbstractRelationModel.addEntry,
     * can attach the head model.
     */
    void setHeadModel(AbstractRelationModel headModel) {
        this.headModel = headModel;
    }

}
