/*
 * Matches a settlement relation result row against a bill by combining an effective date check
 * with group match conditions. build runs the inherited initCondition, then turns the row's
 * gmatchconditions entries into a GroupMatchCondtionExpression and sets it as the group condition.
 * isMatch checks the date range first and only then defers to the inherited group matching.
 */
package kd.scmc.ism.model.match.unit.impl;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.scmc.ism.business.helper.MatchConditionHelper;
import kd.scmc.ism.model.bill.ISettleBillModel;
import kd.scmc.ism.model.group.expr.GroupMatchCondtionExpression;
import kd.scmc.ism.model.match.entity.MatchArgs;

public class SettleRelationMatchUnit extends AbstractGroupExpressionUnit{


    public static SettleRelationMatchUnit build(DynamicObject resultObject){
        SettleRelationMatchUnit unit = new SettleRelationMatchUnit(resultObject);
        unit.initCondition();
        unit.initMatchCondition();
        return unit;
    }

    private void initMatchCondition() {
        DynamicObjectCollection entires = getResultObject().getDynamicObjectCollection("gmatchconditions");
        GroupMatchCondtionExpression expr = GroupMatchCondtionExpression.create(entires);
        this.setGroupCondition(expr);
    }

    @Override
    public boolean isMatch(MatchArgs args) {
        // The && short-circuits, so the inherited group match is not evaluated for a bill outside
        // the effective range.
        return this.isEffective(args.getBillModel()) && super.isMatch(args);
    }


    private boolean isEffective(ISettleBillModel model){
        Date startDate = getResultObject().getDate("starteffectivedate");
        Date endDate = getResultObject().getDate("endeffectivedate");
        Date bizTime = null;
        // Without a bill model bizTime stays null, and the helper decides whether that counts as
        // effective.
        if(model != null){
           bizTime = (Date) model.getValue("biztime");
        }
        return MatchConditionHelper.isOnEffective(bizTime, startDate, endDate);
    }

    protected SettleRelationMatchUnit(DynamicObject resultObject) {
        super(resultObject);
    }
}
