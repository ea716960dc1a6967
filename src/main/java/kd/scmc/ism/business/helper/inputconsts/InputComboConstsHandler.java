/*
 * Lets the user pick a single option of a drop-down field as the constant. The field's options are
 * copied into plain maps and passed to the ide_comboitemsselect form. The JSON text the form
 * returns is read back into display text and a value.
 */
package kd.scmc.ism.business.helper.inputconsts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.scmc.ism.common.model.args.InputConstsResult;

import org.apache.commons.lang.StringUtils;

/**
 * 下拉选择项处理器
 * 
 */
public class InputComboConstsHandler extends AbstractInputConstsHandler<ComboProp> {

	public static final String CALL_BACK_PREFIX = "selectCombCB";
	
	@Override
	public String getPrefixKey() {
		return CALL_BACK_PREFIX;
	}

	@Override
	protected FormShowParameter buildFormShowParam(ComboProp prop, String srcValue) {
		List<ValueMapItem> comboItems = prop.getComboItems();
		// Each option becomes a map with the keys ImageKey, Name and Value, the shape the
		// selection form receives under comboProp.
		List<Map<String, Object>> combitems = new ArrayList<Map<String, Object>>(comboItems.size());
		for (ValueMapItem item : comboItems) {
			Map<String, Object> values = new HashMap<String, Object>(3);
			values.put("ImageKey", item.getImageKey());
			values.put("Name", item.getName().getLocaleValue());
			values.put("Value", item.getValue());
			combitems.add(values);
		}

		FormShowParameter showParameter = new FormShowParameter();
		showParameter.setFormId("ide_comboitemsselect");
		showParameter.getCustomParams().put("comboProp", combitems);
		return showParameter;
	}

	@Override
	protected InputConstsResult buildResultInfo(ClosedCallBackEvent e) {

		String selectedComob = (String) e.getReturnData();
		// A null or empty return yields null, so no result is produced.
		if (StringUtils.isNotEmpty(selectedComob)) {
			Map<String, Object> valByConditions = (Map<String, Object>) SerializationUtils.fromJsonString(selectedComob, Map.class);
			// The exprTran entry becomes the display text and the expression entry the stored
			// value.
			return new InputConstsResult(valByConditions.get("exprTran"), valByConditions.get("expression"));
		}

		return null;
	}
    
}
