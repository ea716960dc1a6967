/*
 * Opens the list of the base data entity behind an F7 field so that one record can be chosen. The
 * first selected row is turned into name text and primary key text. Assistant data properties get
 * a list filtered to their group; other properties get the whole list.
 */
package kd.scmc.ism.business.helper.inputconsts;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.property.AssistantProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.scmc.ism.common.model.args.InputConstsResult;

/**
 * F7对象输入处理器
 * 
 *
 */
public class InputF7ConstsHandler extends AbstractInputConstsHandler<BasedataProp> {

	public static final String CALL_BACK_PREFIX = "selectF7CB";
	
	@Override
	public String getPrefixKey() {
		return CALL_BACK_PREFIX;
	}

	@Override
	protected FormShowParameter buildFormShowParam(BasedataProp prop, String srcValue) {
		ListShowParameter param = null;
		if (prop instanceof AssistantProp) {
			AssistantProp aprop = (AssistantProp) prop;
	        
			// Restricts the list to entries whose group id equals the property's assistant data
			// type id.
			QFilter qFilter = new QFilter("group.id", "=", aprop.getAsstTypeId());
	        
	        param = ShowFormHelper.createShowListForm(aprop.getBaseEntityId(), false);
			param.getListFilterParameter().setFilter(qFilter);
		} else {
			param = ShowFormHelper.createShowListForm(prop.getBaseEntityId(), false);
		}
        
        return param;
	}

	@Override
	protected InputConstsResult buildResultInfo(ClosedCallBackEvent e) {
        ListSelectedRowCollection rows = (ListSelectedRowCollection) e.getReturnData();
        // Nothing selected yields null.
        if (rows == null || rows.size() == 0) {
        	return null;
        }
        
        // Only the first row is used even if several come back. Its name is shown and its key is
        // stored as a string.
        ListSelectedRow row = rows.get(0);
        return new InputConstsResult(row.getName(), row.getPrimaryKeyValue().toString());
	}
}
