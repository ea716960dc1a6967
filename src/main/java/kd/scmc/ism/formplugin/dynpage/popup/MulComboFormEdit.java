/*
 * Backs a combo-item selection popup where several items can be chosen and returned as formulas.
 * On bind, it reads a JSON list of values from the selectCombo custom parameter and pre-selects
 * every grid row whose fvalue is in that list. On OK, it turns each selected row into a CRFormula,
 * using the caption as the translated expression and the value as the expression. It then sends
 * the list as JSON to the parent view and closes.
 */
package kd.scmc.ism.formplugin.dynpage.popup;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.designer.property.ComboItemsSelectPlugin;
import kd.bos.entity.botp.CRFormula;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.scmc.ism.lang.FormLang;

public class MulComboFormEdit extends ComboItemsSelectPlugin {

    public void registerListener(EventObject e) {
        super.registerListener(e);
    }

    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
    }
    
    public void afterBindData(EventObject e) {
        super.afterBindData(e);

        String selectCombo = (String) this.getView().getFormShowParameter().getCustomParams().get("selectCombo");
        // With no selectCombo value, nothing is pre-selected and the grid keeps its default
        // selection.
        if (StringUtils.isNotEmpty(selectCombo)) {
            EntryGrid entryGrid = (EntryGrid)this.getView().getControl("entryentity");
            List<String> keys = SerializationUtils.fromJsonStringToList(selectCombo, String.class);
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("EntryEntity");
            List<Integer> selectRows = new ArrayList<>(keys.size());
            for (int i = 0; i < entryEntity.size(); i++) {
                DynamicObject entity = entryEntity.get(i);
                // A row matches when its fvalue string equals one of the passed keys exactly.
                if (keys.contains(entity.getString("fvalue"))) {
                    selectRows.add(Integer.valueOf(i));
                }
            } 

            // Example: selectCombo ["A","C"] over rows with fvalue A, B, C gives rows [0, 2], and
            // row 0 becomes the focused row. If no value matches, selectRows is not called at all.
            if (!selectRows.isEmpty()) {
                int[] rows = new int[selectRows.size()];
                for (int i = 0; i < selectRows.size(); i++) {
                    rows[i] = selectRows.get(i).intValue();
                }
                entryGrid.selectRows(rows, rows[0]);
            } 
        } 
    }
    
    public void click(EventObject evt) {
        // Only btnok is handled here; clicks on other controls do nothing in this method because
        // the parent click is not called.
        String key = ((Control)evt.getSource()).getKey().toLowerCase();
        if ("btnok".equals(key))
            returnComboData(); 
    }

    private void returnComboData() {
        EntryGrid entryGrid = (EntryGrid)this.getView().getControl("entryentity");

        int[] rowIndexs = entryGrid.getEntryState().getSelectedRows();
        // With no selected rows, a tip is shown and the popup stays open.
        if (rowIndexs.length == 0) {
            this.getView().showTipNotification(FormLang.noSelectLine());
            return;
        } 

        List<CRFormula> formulas = new ArrayList<>(16);
        for (int rowIndex : rowIndexs) {
            Object fcaption = this.getModel().getValue("fcaption", rowIndex);
            Object fvalue = this.getModel().getValue("fvalue", rowIndex);
            Object fimagekey = this.getModel().getValue("fimagekey", rowIndex);
            
            CRFormula formula = new CRFormula();
            formula.setExprTran(this.getModel().getValue("fcaption", rowIndex).toString());
            formula.setExpression(this.getModel().getValue("fvalue", rowIndex).toString());
            formulas.add(formula);
        } 
        // The parent receives a JSON array with one element per selected row, in the order
        // getSelectedRows returned them, and the form closes right after.
        this.getView().returnDataToParent(SerializationUtils.toJsonString(formulas));
        this.getView().close();
    }
}
