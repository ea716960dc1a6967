/*
 * Opens the base data list for an assistant data field, filtered to the entries of that field's
 * assistant data group. Returned selections are parsed by the inherited F7 logic, and this
 * handler's own callback prefix keeps its events apart.
 */
package kd.scmc.ism.business.helper.inputconsts;

import kd.bos.entity.property.AssistantProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowFormHelper;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

/**
 * 辅助资料处理器
 * 
 * 
 */
public class InputAssistantConstsHandler extends InputF7ConstsHandler {

	public static final String CALL_BACK_PREFIX = "selectAssistCB";

	@Override
	public String getPrefixKey() {
		return CALL_BACK_PREFIX;
	}

	@Override
	protected FormShowParameter buildFormShowParam(BasedataProp prop, String srcValue) {
		// The cast expects only assistant data properties; any other BasedataProp throws
		// ClassCastException here.
		AssistantProp aprop = (AssistantProp) prop;

		QFilter qFilter = new QFilter("group.id", "=", aprop.getAsstTypeId());

		ListShowParameter basedataF7Param = ShowFormHelper.createShowListForm(aprop.getBaseEntityId(), false);
		basedataF7Param.getListFilterParameter().setFilter(qFilter);

		return basedataF7Param;
	}
}
