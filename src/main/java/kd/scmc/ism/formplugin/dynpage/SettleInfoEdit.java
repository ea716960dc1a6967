/*
 * Fills the entryentity grid with one row per bill number and failure cause, read from the JSON
 * string in the failInfo custom parameter.
 */
package kd.scmc.ism.formplugin.dynpage;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.plugin.AbstractFormPlugin;

public class SettleInfoEdit extends AbstractFormPlugin {
	@Override
	public void afterCreateNewData(final EventObject e) {
		super.afterCreateNewData(e);
		final Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
		final String failInfoStr = (String) customParams.get("failInfo");
		final Map<Object, Object> failInfos = (Map) SerializationUtils.fromJsonString(failInfoStr, (Class) Map.class);
		this.getModel().deleteEntryData("entryentity");
		// Rows are written from index 0 after the entry is emptied; failcause_tag holds the same
		// cause as failcause.
		this.getModel().batchCreateNewEntryRow("entryentity", failInfos.size());
		int i = 0;
		for (final Map.Entry<Object, Object> failInfoEntry : failInfos.entrySet()) {
			this.getModel().setValue("billno", failInfoEntry.getKey(), i);
			this.getModel().setValue("failcause", failInfoEntry.getValue(), i);
			this.getModel().setValue("failcause_tag", failInfoEntry.getValue(), i);
			++i;
		}
	}
}
