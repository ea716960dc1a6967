/*
 * Opens the form for entering a constant value and decodes the value returned when it closes. The
 * show methods choose a handler from the property's type, and each handler builds the form
 * parameters from the plugin, property, current value and callback id. getInputConstsResult picks
 * the handler from the prefix of the closed callback's action id, so a result is decoded by the
 * handler kind whose prefix it carries. Each call creates a new handler; no state is kept here.
 */
package kd.scmc.ism.business.helper;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.AssistantProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.form.IFormView;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.IFormPlugin;
import kd.scmc.ism.business.helper.inputconsts.InputAssistantConstsHandler;
import kd.scmc.ism.business.helper.inputconsts.InputComboConstsHandler;
import kd.scmc.ism.business.helper.inputconsts.InputCommonConstsHandler;
import kd.scmc.ism.business.helper.inputconsts.InputConditonValConstsHandler;
import kd.scmc.ism.business.helper.inputconsts.InputDateConstsHandler;
import kd.scmc.ism.business.helper.inputconsts.InputF7ConstsHandler;
import kd.scmc.ism.business.helper.inputconsts.InputMultiComboConstsHandler;
import kd.scmc.ism.business.helper.inputconsts.InputMultiF7ConstsHandler;
import kd.scmc.ism.common.model.args.InputConstsResult;

/**
 * 输入常量值相关界面的辅助类
 *
 *
 */
public class InputConstsHelper {

    /**
     * 输入条件内置常量
     * @param formPlugin
     * @param property
     * @param closedCallBackId
     * @param srcValue
     */
    public static void showConditionVal(AbstractFormPlugin formPlugin, IDataEntityProperty property, String closedCallBackId, String srcValue) {
        // Uses the plugin's own view and passes "ism_billmapcfg" as the entity.
        showConditionVal(formPlugin, formPlugin.getView(), property, "ism_billmapcfg", closedCallBackId, srcValue);
    }

    /**
     * 输入常量
     * @param formPlugin
     * @param view
     * @param prop
     */
    public static void showInputConsts(IFormPlugin formPlugin, IFormView view, IDataEntityProperty prop) {
        // Opens the single-value form with an empty callback id and no current value.
        showInputConsts(formPlugin, view, prop, "", null);
    }

    /**
     * 输入单据条件选值内置常量
     * @param formPlugin
     * @param view
     * @param property
     * @param closedCallBackId
     */
    public static void showConditionVal(IFormPlugin formPlugin, IFormView view,
            IDataEntityProperty property, String entity, String closedCallBackId, String srcValue) {
        // The condition-value handler is used whatever the property type.
        view.showForm(new InputConditonValConstsHandler().getFormShowParam(formPlugin, property, srcValue, closedCallBackId));
    }

    /**
     * 显示内置常量录入界面-支持多选
     * @param formPlugin
     * @param view
     * @param prop
     * @param closedCallBackId
     */
    public static void showInputMultiConsts(IFormPlugin formPlugin, IFormView view, IDataEntityProperty prop, String closedCallBackId, String srcValue) {
        // Only base-data and combo properties get a multi-select form; for any other property type
        // nothing is shown.
        if (prop instanceof BasedataProp) {
            view.showForm(new InputMultiF7ConstsHandler().getFormShowParam(formPlugin, (BasedataProp)prop, srcValue, closedCallBackId));
        } else if (prop instanceof ComboProp){
            view.showForm(new InputMultiComboConstsHandler().getFormShowParam(formPlugin, (ComboProp)prop, srcValue, closedCallBackId));
        }
    }

    public static void showInputConsts(IFormPlugin formPlugin, IFormView view, IDataEntityProperty prop, String closedCallBackId, String srcValue) {
        // Types are tested in this order and the first match wins. Anything that is not a combo,
        // base-data, assistant or date property falls back to the common handler.
        if (prop instanceof ComboProp) {
            view.showForm(new InputComboConstsHandler().getFormShowParam(formPlugin, (ComboProp)prop, srcValue, closedCallBackId));
        } else if (prop instanceof BasedataProp){
            view.showForm(new InputF7ConstsHandler().getFormShowParam(formPlugin, (BasedataProp)prop, srcValue, closedCallBackId));
        } else if (prop instanceof AssistantProp) {
            view.showForm(new InputAssistantConstsHandler().getFormShowParam(formPlugin, (AssistantProp)prop, srcValue, closedCallBackId));
        } else if (prop instanceof DateProp) {
            view.showForm(new InputDateConstsHandler().getFormShowParam(formPlugin, (DateProp)prop, srcValue, closedCallBackId));
        } else {
            view.showForm(new InputCommonConstsHandler().getFormShowParam(formPlugin, prop, srcValue, closedCallBackId));
        }
    }

    /**
     * 获取返回的结果的实体
     * @param closedCallBackEvent
     * @return
     */
    public static InputConstsResult getInputConstsResult(ClosedCallBackEvent closedCallBackEvent) {
        // The action id of the closed form selects the handler by prefix. "multiSelectF7CB" does
        // not match "selectF7CB", because startsWith compares from the first character.
        String sourceFldKey = closedCallBackEvent.getActionId();
        if (sourceFldKey.startsWith("selectF7CB")) {
            return new InputF7ConstsHandler().getResultFromCallBack(closedCallBackEvent);
        } else if (sourceFldKey.startsWith("selectCombCB")) {
            return new InputComboConstsHandler().getResultFromCallBack(closedCallBackEvent);
        } else if (sourceFldKey.startsWith("selectAssistCB")) {
            return new InputAssistantConstsHandler().getResultFromCallBack(closedCallBackEvent);
        } else if (sourceFldKey.startsWith("selectConstsCB")) {
            return new InputCommonConstsHandler().getResultFromCallBack(closedCallBackEvent);
        } else if (sourceFldKey.startsWith("conditionValCB")) {
            return new InputConditonValConstsHandler().getResultFromCallBack(closedCallBackEvent);
        } else if (sourceFldKey.startsWith("multiSelectF7CB")) {
            return new InputMultiF7ConstsHandler().getResultFromCallBack(closedCallBackEvent);
        } else if (sourceFldKey.startsWith("multiSelectComboCB")) {
            return new InputMultiComboConstsHandler().getResultFromCallBack(closedCallBackEvent);
        } else if (sourceFldKey.startsWith("selectDateConstsCB")) {
            return new InputDateConstsHandler().getResultFromCallBack(closedCallBackEvent);
        }
        // An action id with none of these prefixes gives null.
        return null;
    }
}
