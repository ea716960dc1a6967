// Stand-in for the platform class ComboItemsSelectPlugin: the page that picks combo items. Its
// grid "entryentity" gets one row (fcaption, fvalue, fimagekey) per item of the "comboProp"
// parameter (maps of Name, Value, ImageKey); the page hears its OK button "btnok".
package kd.bos.designer.property;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.form.plugin.AbstractFormPlugin;

public class ComboItemsSelectPlugin extends AbstractFormPlugin {
    @Override
    public void registerListener(EventObject e) {
        addClickListeners("btnok");
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        List<Map<String, Object>> items = getView().getFormShowParameter().getCustomParam("comboProp");
        if (items == null) {
            return;
        }
        int[] rows = getModel().batchCreateNewEntryRow("entryentity", items.size());
        for (int i = 0; i < rows.length; i++) {
            Map<String, Object> item = items.get(i);
            getModel().setValue("fcaption", item.get("Name"), rows[i]);
            getModel().setValue("fvalue", item.get("Value"), rows[i]);
            getModel().setValue("fimagekey", item.get("ImageKey"), rows[i]);
        }
    }
}
