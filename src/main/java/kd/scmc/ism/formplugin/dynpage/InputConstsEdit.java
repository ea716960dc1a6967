/*
 * A small dialog for entering one constant, where the custom parameter "type" names both the value
 * type and the field key used to hold it. On new data it parses the optional "srcvalue" parameter
 * with a setter chosen by type and presets that field. After binding, every candidate field is
 * hidden and only the one matching the type is shown. Pressing OK returns that field's current
 * value to the parent page and closes the dialog.
 */
package kd.scmc.ism.formplugin.dynpage;

import java.util.EventObject;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.scmc.ism.model.vs.impl.BooleanConstsValueSetter;
import kd.scmc.ism.model.vs.impl.DateTimeConstsValueSetter;
import kd.scmc.ism.model.vs.impl.DecimalConstsValueSetter;

/**
 * <p>输入常量
 *
 */
public class InputConstsEdit extends AbstractFormPlugin {

    private static final String BTN_OK = "btnok";

    /**
     * Field keys here equal the accepted type names, which is why the type string is used directly
     * as the field key.
     */
    private static final String[] CONSTS_FIELD = new String[] {
            "date",
            "text",
            "integer",
            "decimal",
            "checkbox",
            "time",
            "datetime" };

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners(BTN_OK);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);

        String paramType = getParamType();
        String srcValue = (String) this.getView().getFormShowParameter().getCustomParam("srcvalue");
        // With no source value or no type the fields keep their defaults.
        if (StringUtils.isEmpty(srcValue) || StringUtils.isEmpty(paramType)) {
            return;
        }

        Object value = null;
        switch (paramType) {
            case "date" :
            case "datetime" :
            case "time" :
                // The three date-like types share one parser, so all of them get the same value
                // object from the source string.
                value = new DateTimeConstsValueSetter(srcValue).getValue(null);
                break;
            case "decimal" :
                value = new DecimalConstsValueSetter(srcValue).getValue(null);
                break;
            case "checkbox" :
                value = new BooleanConstsValueSetter(srcValue).getValue(null);
                break;
            case "text" :
                value = srcValue;
                break;
            // Integer falls through with value still null, so a passed source value is not shown
            // for integer fields.
            case "integer" :
            default :
                break;
        }
        this.getModel().setValue(paramType, value);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        
        // Hiding all seven first, then showing one, leaves exactly the field for the requested
        // type visible.
        this.getView().setVisible(Boolean.FALSE, CONSTS_FIELD);
        
        String paramType = getParamType();
        this.getView().setVisible(Boolean.TRUE, new String[] { paramType });
    }

    @Override
    public void click(EventObject evt) {
        String key = ((Control) evt.getSource()).getKey();
        switch (key) {
            case BTN_OK :
                this.clickBtnOk();
                break;
            default :
                super.click(evt);
                break;
        }
    }

    private void clickBtnOk() {
        String paramType = getParamType();
        Object value = this.getModel().getValue(paramType);
        // Returns the raw field value, which can be null if nothing was entered.
        this.getView().returnDataToParent(value);
        this.getView().close();
    }

    private String getParamType() {
        return (String) this.getView().getFormShowParameter().getCustomParam("type");
    }
}
