// Stand-in for the platform class GetValByConditionEdit: the base of the page that edits a value
// chosen by conditions. Its grid "entryentity" holds per row a condition (CRCondition JSON in
// "condition", its text in "conditiondesc") and a value: a constant ("constant", "constantdesc")
// where "ifconstant" is set, else a formula ("formula", "formuladesc"), each CRFormula JSON. The
// page hears "btnok", "conditiondesc" and "constantdesc"; OK returns the rows as CRValByConditions
// JSON to the parent and closes; a condition picked on the page opened under action id
// "conditiondesc" lands on the current row. A new page shows the value it was opened with
// (custom parameter "crvalbyconditions"), each item's value as a constant.
package kd.bos.designer.botp;

import java.util.EventObject;

import org.apache.commons.lang3.StringUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.botp.CRCondition;
import kd.bos.entity.botp.CRFormula;
import kd.bos.entity.botp.CRValByCondition;
import kd.bos.entity.botp.CRValByConditions;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

public class GetValByConditionEdit extends AbstractFormPlugin {
    @Override
    public void registerListener(EventObject e) {
        addClickListeners("btnok", "conditiondesc", "constantdesc");
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        String value = getView().getFormShowParameter().getCustomParam("crvalbyconditions");
        if (StringUtils.isBlank(value)) {
            return;
        }
        for (CRValByCondition item : SerializationUtils.fromJsonString(value, CRValByConditions.class).getItems()) {
            int row = getModel().createNewEntryRow("entryentity");
            if (item.getCondition() != null) {
                getModel().setValue("condition", SerializationUtils.toJsonString(item.getCondition()), row);
                getModel().setValue("conditiondesc", item.getCondition().getExprTran(), row);
            }
            if (item.getFormula() != null) {
                getModel().setValue("constant", SerializationUtils.toJsonString(item.getFormula()), row);
                getModel().setValue("constantdesc", item.getFormula().getExprTran(), row);
                getModel().setValue("ifconstant", Boolean.TRUE, row);
            }
        }
    }

    @Override
    public void click(EventObject evt) {
        if (!"btnok".equals(((Control) evt.getSource()).getKey())) {
            return;
        }
        CRValByConditions result = new CRValByConditions();
        StringBuilder description = new StringBuilder();
        for (DynamicObject row : getModel().getEntryEntity("entryentity")) {
            CRValByCondition item = new CRValByCondition();
            item.setSeq(row.getInt("seq"));
            item.setCondition(SerializationUtils.fromJsonString(row.getString("condition"), CRCondition.class));
            boolean constant = row.getBoolean("ifconstant");
            String formula = row.getString(constant ? "constant" : "formula");
            if (StringUtils.isNotBlank(formula)) {
                item.setFormula(SerializationUtils.fromJsonString(formula, CRFormula.class));
            }
            result.getItems().add(item);
            description.append(description.length() == 0 ? "" : "; ").append(row.getString("conditiondesc"))
                    .append(": ").append(row.getString(constant ? "constantdesc" : "formuladesc"));
        }
        result.setDescription(description.toString());
        getView().returnDataToParent(SerializationUtils.toJsonString(result));
        getView().close();
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        if (!"conditiondesc".equals(e.getActionId()) || e.getReturnData() == null) {
            return;
        }
        String json = (String) e.getReturnData();
        CRCondition condition = SerializationUtils.fromJsonString(json, CRCondition.class);
        int row = getModel().getEntryCurrentRowIndex("entryentity");
        getModel().setValue("condition", json, row);
        getModel().setValue("conditiondesc", condition.getExprTran(), row);
    }
}
