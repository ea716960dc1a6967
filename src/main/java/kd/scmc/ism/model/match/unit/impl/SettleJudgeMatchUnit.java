/*
 * Builds a settlement judge match unit from a result row, keeping the bill entity type, the three
 * bill field keys and an optional filter expression. The private constructor reads the bill number
 * as the entity type and wraps the balanceorg, ownerorg and settlerelation field names as
 * BillFieldInfo. The two static factories then turn the stored filter text into the inherited
 * expression, each through a different FilterGridUtils conversion. Callers read the keys and use
 * the two isConfig checks to see which settlement sides the row defines.
 */
package kd.scmc.ism.model.match.unit.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.utils.control.FilterGridUtils;
import kd.scmc.ism.model.mapcfg.fieldinfo.BillFieldInfo;

import org.apache.commons.lang.StringUtils;

/**
 * @className：SettleJudgeMatchUnit
 * @description：结算判断匹配单元
 */
public class SettleJudgeMatchUnit extends AbstractExpressionUnit {

    private String billEntityType;

    private BillFieldInfo settleOrgKey;
    private BillFieldInfo ownerOrgKey;
    private BillFieldInfo settleRelationKey;

    /**
     * Construction must come before parsing, because the filter conversion needs billEntityType,
     * which only the constructor sets.
     */
    public static SettleJudgeMatchUnit build(DynamicObject obj){
        SettleJudgeMatchUnit settleJudgeMatchUnit = new SettleJudgeMatchUnit(obj);
        settleJudgeMatchUnit.parseBillFilter();
        return settleJudgeMatchUnit;
    }

    /**
     * 构建忽略状态的结算判断匹配单元
     * @param obj：结果行对象
     * @return: kd.scmc.ism.model.match.unit.impl.SettleJudgeMatchUnit
     */
    public static SettleJudgeMatchUnit buildIgnoreStatus(DynamicObject obj){
        // Same order as build, but the filter text is converted with filterTextToExpressionByAudit
        // instead of filterTextToExpression.
        SettleJudgeMatchUnit settleJudgeMatchUnit = new SettleJudgeMatchUnit(obj);
        settleJudgeMatchUnit.parseBillFilterIgnoreStatus();
        return settleJudgeMatchUnit;
    }

    private SettleJudgeMatchUnit(DynamicObject resultObj) {
        super(resultObj);
        // The row must hold a bill object here; a null bill would throw when its number is read.
        DynamicObject bill = resultObj.getDynamicObject("bill");
        String billtype = bill.getString("number");
        this.billEntityType = billtype ;
        this.settleOrgKey = BillFieldInfo.build(resultObj.getString("balanceorg"));
        this.ownerOrgKey = BillFieldInfo.build(resultObj.getString("ownerorg"));
        this.settleRelationKey = BillFieldInfo.build(resultObj.getString("settlerelation"));
    }

    /**
     * 解析单据过滤条件，忽略审核状态
     * @return: void
     */
    private void parseBillFilterIgnoreStatus() {
        // An empty or null filter text sets no expression, so the unit keeps whatever expression
        // the base class starts with.
        String filterStr = getResultObject().getString("billfilterstr_tag");
        if(StringUtils.isNotEmpty(filterStr)){
            this.setExpr(FilterGridUtils.filterTextToExpressionByAudit(this.getBillEntityType(), filterStr));
        }
    }

    private void parseBillFilter() {
        // Both parse methods read the same billfilterstr_tag field and differ only in the
        // conversion call.
        String filterStr = getResultObject().getString("billfilterstr_tag");
        if(StringUtils.isNotEmpty(filterStr)){
            this.setExpr(FilterGridUtils.filterTextToExpression(this.getBillEntityType(), filterStr));
        }
    }

    public BillFieldInfo getSettleOrgKey() {
        return settleOrgKey;
    }

    public BillFieldInfo getOwnerOrgKey() {
        return ownerOrgKey;
    }

    public BillFieldInfo getSettleRelationKey() {
        return settleRelationKey;
    }

    public String getBillEntityType() {
        return billEntityType;
    }

    /**
     * 是否配置结算关系
     * @return: boolean
     */
    public boolean isConfigSettleRelation(){
        // True whenever BillFieldInfo.build returned an object for the settlerelation value; what
        // build returns for a blank value is decided inside build.
        return this.settleRelationKey != null;
    }

    /**
     * 是否配置供需结算方
     * @return: boolean
     */
    public boolean isConfigSupAndDem(){
        // Both the owner and the settle org keys must be present; one alone counts as not
        // configured.
        return this.ownerOrgKey != null && this.settleOrgKey != null;
    }
}
