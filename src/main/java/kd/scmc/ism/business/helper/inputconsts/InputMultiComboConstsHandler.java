/*
 * Lets the user pick several options of a drop-down field. The options go to the
 * ism_comboitemsmulselect form together with the current selection. The form returns a JSON list
 * of CRFormula items. Their expressions are stored as a JSON array, and their translated names are
 * joined into display text, which is shortened when too long.
 */
package kd.scmc.ism.business.helper.inputconsts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.botp.CRFormula;
import kd.bos.entity.property.ComboProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.scmc.ism.common.model.args.InputConstsResult;
import kd.scmc.ism.common.utils.CommonUtils;

/**
 * 多选项控件处理器
 * 
 *
 */
public class InputMultiComboConstsHandler extends AbstractInputConstsHandler<ComboProp> {

    public static final String CALL_BACK_PREFIX = "multiSelectComboCB";

    @Override
    public String getPrefixKey() {

        return CALL_BACK_PREFIX;
    }

    @Override
    protected FormShowParameter buildFormShowParam(ComboProp prop, String srcValue) {

        List<ValueMapItem> comboItems = prop.getComboItems();
        List<Map<String, Object>> combitems = new ArrayList<>(comboItems.size());
        for (ValueMapItem item : comboItems) {
            Map<String, Object> values = new HashMap<>(3);
            values.put("ImageKey", item.getImageKey());
            values.put("Name", item.getName().getLocaleValue());
            values.put("Value", item.getValue());
            combitems.add(values);
        }

        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("ism_comboitemsmulselect");
        showParameter.getCustomParams().put("comboProp", combitems);
        // The current value text is handed over so the form can show what is already selected.
        showParameter.getCustomParams().put("selectCombo", srcValue);
        return showParameter;
    }

    @Override
    protected InputConstsResult buildResultInfo(ClosedCallBackEvent e) {

        String returnData = (String)e.getReturnData();
        // Null or empty return data gives no result, unlike an empty list, which is handled below.
        if (StringUtils.isEmpty(returnData)) {
            return null;
        }
        List<CRFormula> formulas = SerializationUtils.fromJsonStringToList(returnData, CRFormula.class);
        if (CommonUtils.collectionIsEmpty(formulas)) {
            return new InputConstsResult("", "");// 需要将字段置空
        }
        List<String> keys = new ArrayList<>(formulas.size());
        List<String> names = new ArrayList<>(formulas.size());
        // Keys and names are built in the same order, so the display text lines up with the stored
        // expressions.
        for (CRFormula crFormula : formulas) {
            keys.add(crFormula.getExpression());
            names.add(crFormula.getExprTran());
        }
        // 去掉列表首尾括号，过长时截断并追加省略号
        String f7namesText = names.toString();
        // Example: names [A, B] give "[A, B]", length 6, and substring(1, 5) gives "A, B". Past
        // 1997 characters the end is set to 1997, so substring(1, 1996) keeps 1995 characters and
        // "..." is added.
        int namesStrs = f7namesText.length();
        String appends = "";
        if (namesStrs > 1997) {
            namesStrs = 1997;
            appends = "...";
        }

        return new InputConstsResult(f7namesText.substring(1, namesStrs - 1) + appends,
            SerializationUtils.toJsonString(keys));
    }
}
