/*
 * Collects the row objects currently selected in a form's entry grid, in the order the grid
 * reports them.
 */
package kd.scmc.ism.common.utils.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.plugin.AbstractFormPlugin;

public class EntryGridUtils {

	public static List<DynamicObject> getSelectEntries(final AbstractFormPlugin form, final String entrykey) {
		return getSelectEntries(form.getView(), entrykey);
	}

	public static List<DynamicObject> getSelectEntries(final IFormView view, final String entrykey) {
		IDataModel model = view.getModel();

		// When no row is selected, the result is an empty list, never null.
		List<DynamicObject> entires = new ArrayList<>(128);

		EntryGrid entryGrid = view.getControl(entrykey);

		int[] rows = entryGrid.getSelectRows();

		if (rows != null && rows.length > 0) {
			for (int i : rows) {
				// The grid's selected index is used directly as the model's entry row index.
				entires.add(model.getEntryRowEntity(entrykey, i));
			}
		}
		return entires;
	}

}
