/*
 * Opens the ism_inputconsts form for plain fields and converts what it returns into display text
 * and a stored value. The property class chooses the input control, passed as the type parameter
 * along with the current value and a localized caption. The returned object is then converted
 * according to its runtime type: date, boolean, string or decimal.
 */
package kd.scmc.ism.business.helper.inputconsts;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.TextProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.scmc.ism.common.model.args.InputConstsResult;

/**
 * 普通文本控件及其他控件处理器
 * 
 *
 */
public class InputCommonConstsHandler extends AbstractInputConstsHandler<IDataEntityProperty> {

    public static final String CALL_BACK_PREFIX = "selectConstsCB";

    @Override
    public String getPrefixKey() {

        return CALL_BACK_PREFIX;
    }

    @Override
    protected FormShowParameter buildFormShowParam(IDataEntityProperty prop, String srcValue) {

        FormShowParameter showParameter = new FormShowParameter();
        String constsType = null;
        // Default caption; every supported branch below replaces it.
        String caption = ResManager.loadKDString("请输入内容", "PlsInputContent", "scmc-ism-form");
        // Checks run in this order, and the first matching property class decides the type and
        // caption.
        if (prop instanceof DateProp) {
            constsType = "date";
            caption = ResManager.loadKDString("请选择日期", "PlsInputDate", "scmc-ism-form");
        } else if (prop instanceof DateTimeProp) {
            constsType = "datetime";
            caption = ResManager.loadKDString("请选择日期", "PlsInputDate", "scmc-ism-form");
        } else if (prop instanceof DecimalProp) {
            constsType = "decimal";
            caption = ResManager.loadKDString("请输入数字", "PlsInputNumber", "scmc-ism-form");
        } else if (prop instanceof BooleanProp) {
            constsType = "checkbox";
            caption = ResManager.loadKDString("请勾选内容", "PlsSelectContent", "scmc-ism-form");
        } else if (prop instanceof TextProp) {
            constsType = "text";
            caption = ResManager.loadKDString("请输入文本", "PlsInputText", "scmc-ism-form");
        } else {
            // Other property types get no form, which makes getFormShowParam return null.
            return null;
        }

        showParameter.setFormId("ism_inputconsts");
        showParameter.getCustomParams().put("type", constsType);
        showParameter.getCustomParams().put("srcvalue", srcValue);
        showParameter.setCaption(caption);
        return showParameter;
    }

    @Override
    protected InputConstsResult buildResultInfo(ClosedCallBackEvent e) {

        Object returnData = e.getReturnData();
        if (returnData instanceof Date) {
            Date date = (Date)returnData;
            // Creates a new formatter per call. The text keeps time to the second, and the stored
            // value is the epoch milliseconds from getTime.
            String formatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
            return new InputConstsResult(formatTime, date.getTime());
        } else if (returnData instanceof Boolean) {
            Boolean bool = (Boolean)returnData;
            // The display text is the localized yes or no, while the Boolean itself is stored.
            String text =
                bool ? ResManager.loadKDString("是", "Yes", "scmc-ism-form") : ResManager.loadKDString("否", "No",
                    "scmc-ism-form");
            return new InputConstsResult(text, bool);
        } else if (returnData instanceof String) {
            return new InputConstsResult(returnData, returnData);
        } else if (returnData instanceof BigDecimal) {
            // toPlainString avoids exponent notation, so a returned 1E+3 gives "1000" as both text
            // and value.
            String decimalstr = ((BigDecimal)returnData).toPlainString();
            return new InputConstsResult(decimalstr, decimalstr);
        }

        // Any other return type, including null, gives no result.
        return null;
    }
}
