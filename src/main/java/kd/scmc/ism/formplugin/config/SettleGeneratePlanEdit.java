/*
 * Drives the edit form for automatic settlement generation plans. Each botpconfig entry row links
 * a source bill type, a target bill type, a conversion rule (botpid) or a bill generator, a field
 * reset rule, a business flow and a condition. Every F7 on a row is filtered by that row's other
 * values. Changing an upstream value clears everything derived from it inside beginInit/endInit,
 * followed by a view refresh. The condition is edited on a separate page: clicking it opens the
 * page with the row's stored JSON, and the close callback writes the expression, its description
 * and the JSON back to that row.
 */
package kd.scmc.ism.formplugin.config;

import java.util.EventObject;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.botp.CRCondition;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.ism.business.helper.BizFlowShowHelper;
import kd.scmc.ism.business.helper.BotpPushHepler;
import kd.scmc.ism.business.helper.PageShowHelper;
import kd.scmc.ism.business.helper.filter.CommonFilterHelper;
import kd.scmc.ism.business.selectlistener.billmainentity.BillEnableBFM;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.control.FormUtils;
import kd.scmc.ism.formplugin.template.AbstractISMBaseFormPlugin;
import kd.scmc.ism.lang.FormLang;

/**
 * 自动匹配结算策略编辑页面
 *
 */
public class SettleGeneratePlanEdit extends AbstractISMBaseFormPlugin implements BeforeF7SelectListener {

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String key = e.getProperty().getName();
        switch (key) {
            case "sourcebilltype":
                changeSourceBillType(e);
                break;
            case "targetbilltype":
                changeTargetBillType(e);
                break;
            case "botpid":
                changeBotpId(e);
                break;
            case "billgenerator":
                changeBillgeneratorId(e);
                break;
            case "condition":
                changeCondition(e);
                break;
            default:
                break;
        }
    }

    /**
     * Only the first change-set entry is read; an emptied condition also clears its description
     * and stored JSON on the same row, so the three stay in step.
     */
    private void changeCondition(PropertyChangedArgs e) {
        Object newValue = e.getChangeSet()[0].getNewValue();
        if (newValue == null || StringUtils.isEmpty(String.valueOf(newValue))) {
            int index = e.getChangeSet()[0].getRowIndex();
            IDataModel model = getModel();
            model.beginInit();
            model.setValue("condtionstr", null, index);
            model.setValue("condtionstr_tag", null, index);
            model.endInit();
        }
    }

    private void changeBotpId(PropertyChangedArgs e) {
        // botpid and billgenerator exclude each other: picking a conversion rule clears the
        // generator on the same row.
        int index = e.getChangeSet()[0].getRowIndex();
        IDataModel model = getModel();
        model.beginInit();
        model.setValue("billgenerator", null, index);
        model.endInit();
        getView().updateView();
    }

    private void changeBillgeneratorId(PropertyChangedArgs e) {

        // The reverse of changeBotpId: picking a generator clears the conversion rule on that row.
        int index = e.getChangeSet()[0].getRowIndex();
        IDataModel model = getModel();
        model.beginInit();
        model.setValue("botpid", null, index);
        model.endInit();
        getView().updateView();
    }

    private void changeSourceBillType(PropertyChangedArgs e) {
        // The condition refers to the source entity and the conversion rule is filtered by the
        // source type, so everything after the source is reset, the target type included.
        int index = e.getChangeSet()[0].getRowIndex();
        IDataModel model = getModel();
        model.beginInit();
        model.setValue("condition", null, index);
        model.setValue("condtionstr", null, index);
        model.setValue("condtionstr_tag", null, index);
        model.setValue("bizflow", null, index);
        model.setValue("targetbilltype", null, index);
        model.setValue("botpid", null, index);
        model.setValue("billgenerator", null, index);
        model.setValue("billfieldresetrule", null, index);
        model.setValue("bizflow", null, index);
        model.endInit();
        getView().updateView();
    }

    private void changeTargetBillType(PropertyChangedArgs e) {
        // The condition is kept because it is built against the source entity; the rule,
        // generator, reset rule and flow all depend on the target and are cleared.
        int index = e.getChangeSet()[0].getRowIndex();
        IDataModel model = getModel();
        model.beginInit();
        model.setValue("botpid", null, index);
        model.setValue("billgenerator", null, index);
        model.setValue("billfieldresetrule", null, index);
        model.setValue("bizflow", null, index);
        model.endInit();
        getView().updateView();
    }

    @Override
    public void registerListener(EventObject e) {
        // The target type uses the shared BillEnableBFM handling, while the other F7s are
        // registered on this plugin and filtered per key in buildF7SelectFilter.
        addF7Listener(BillEnableBFM.getInstance(), "targetbilltype");
        FormUtils.addF7Listener(this, "botpid", "sourcebilltype", "billgenerator", "billfieldresetrule", "bizflow");
        //查看业务流程图
        BizFlowShowHelper.showBizFlowDesigner(getView(), "bizflow");
        this.addClickListeners("condition");
        BotpPushHepler.showConvertRuleEdit(getView(), "botpid");

    }

    @Override
    protected QFilter buildF7SelectFilter(String key, BeforeF7SelectEvent e) {
        switch (key) {
            case "sourcebilltype":
                return beforeSourceBillType(e);
            case "botpid":
                return beforeSelectBotpId(e);
            case "billgenerator":
                return beforeSelectBillgeneratorId(e);
            case "billfieldresetrule":
                return beforeSelectBillFieldRestRule(e);
            case "bizflow":
                return beforeSelectBizFlow(e);
            default:
                break;
        }
        return null;
    }

    private QFilter beforeSelectBizFlow(BeforeF7SelectEvent e) {
        int rowIndex = e.getRow();
        DynamicObject targetBillType = (DynamicObject) getValue("targetbilltype", rowIndex);
        if (Objects.isNull(targetBillType)) {
            // Without a target type there is nothing to match against, so CommonFilterHelper's
            // empty filter is returned.
            return CommonFilterHelper.getEmptyFilter();
        }
        // Only published, non-discarded BizFlow records whose entrabill equals the target type's
        // number are offered.
        return new QFilter("type", "=", "BizFlow").and("entrabill", "=", targetBillType.getString("number"))
                .and("publish", "=", Boolean.TRUE).and("discard", "=", Boolean.FALSE);

    }

    private QFilter beforeSelectBillFieldRestRule(BeforeF7SelectEvent e) {
        int rowIndex = e.getRow();
        DynamicObject targetBillType = (DynamicObject) getModel().getValue("targetbilltype", rowIndex);
        if (Objects.nonNull(targetBillType)) {
            // Field reset rules are matched by their targetbill against the row's target type id,
            // and the empty filter is used when no target is set.
            return new QFilter("targetbill", "=", targetBillType.get("id"));
        }
        return CommonFilterHelper.getEmptyFilter();
    }

    protected QFilter beforeSourceBillType(BeforeF7SelectEvent e) {
        // Source types are limited to bills used in some ism_interorgsettlecfg record: those
        // records are loaded from cache, and their bill primary keys are gathered into a set, so a
        // bill shared by two records appears once in the in-filter.
        Map<Object, DynamicObject> judgements = BusinessDataServiceHelper.loadFromCache("ism_interorgsettlecfg",
                CommonFilterHelper.getAllFilters());
        Set<Object> billIds = new HashSet<>(judgements.size());
        for (DynamicObject judgement : judgements.values()) {
            DynamicObject bill = judgement.getDynamicObject("bill");
            billIds.add(bill.getPkValue());
        }
        e.getFormShowParameter().setCaption(FormLang.sourceBillObjCaption());
        return new QFilter("id", "in", billIds);
    }

    protected QFilter beforeSelectBotpId(BeforeF7SelectEvent e) {
        int rowIndex = e.getRow();
        DynamicObject sourceBillType = (DynamicObject) getValue("sourcebilltype", rowIndex);
        DynamicObject targetBillType = (DynamicObject) getValue("targetbilltype", rowIndex);
        if (Objects.isNull(sourceBillType) || Objects.isNull(targetBillType)) {
            return CommonFilterHelper.getEmptyFilter();
        }
        // A conversion rule matches only when its source and target entity numbers equal the
        // primary keys of the row's source and target types; if either type is unset, the empty
        // filter is returned instead.
        return new QFilter("sourceentitynumber", "=", sourceBillType.getPkValue())
                .and("targetentitynumber", "=", targetBillType.getPkValue());

    }

    private QFilter beforeSelectBillgeneratorId(BeforeF7SelectEvent e) {
        int rowIndex = e.getRow();
        DynamicObject sourceBillType = (DynamicObject) getValue("sourcebilltype", rowIndex);
        DynamicObject targetBillType = (DynamicObject) getValue("targetbilltype", rowIndex);
        return null;
    }

    @Override
    public void click(EventObject evt) {
        String controlEventKey = FormUtils.getControlEventKey(evt);
        if ("condition".equals(controlEventKey)) {
            // The condition page works on the current botpconfig row: it receives that row's
            // stored JSON as formula, the source type's number as entitynumber, and onlyheadfield
            // set to true.
            int rowIndex = getModel().getEntryCurrentRowIndex("botpconfig");
            Object conditionJson = getModel().getValue("condtionstr_tag", rowIndex);
            DynamicObject value = (DynamicObject) getValue("sourcebilltype", rowIndex);
            // The action id condition is what closedCallBack checks to recognize this page's
            // result.
            FormShowParameter param = PageShowHelper.getConditionParam(new CloseCallBack(this, "condition"));
            param.setAppId("057C+RJ/1S7U");
            param.getCustomParams().put("formula", conditionJson);
            param.getCustomParams().put("entitynumber", value.getString("number"));
            param.getCustomParams().put("onlyheadfield", String.valueOf(true));
            getView().showForm(param);
        }
        super.click(evt);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        if ("condition".equals(e.getActionId())) {
            String returnData = (String) e.getReturnData();
            // A null result means the page returned nothing, so the row is left unchanged.
            if (returnData == null) {
                return;
            }
            CRCondition condition = SerializationUtils.fromJsonString(returnData, CRCondition.class);
            int rowIndex = getModel().getEntryCurrentRowIndex("botpconfig");
            IDataModel model = getModel();
            String exprTran = condition.getExprTran();
            // The condition field keeps the expression cut to 250 by CommonUtils.cutStr, while the
            // full JSON goes into condtionstr_tag, which the next click passes back to the page.
            model.setValue("condition", CommonUtils.cutStr(exprTran, 250), rowIndex);
            if (StringUtils.isNotEmpty(exprTran)) {
                model.setValue("condtionstr", condition.getDescription().getLocaleValue(), rowIndex);
                model.setValue("condtionstr_tag", returnData, rowIndex);
            } else {
                // An empty expression also clears the description and JSON, so a cleared condition
                // leaves no stale text behind.
                model.setValue("condtionstr", null, rowIndex);
                model.setValue("condtionstr_tag", null, rowIndex);
            }
        }

        super.closedCallBack(e);
    }

}
