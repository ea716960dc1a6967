/*
 * Opens a multi-select lookup list for a basedata property and turns the rows picked there into a
 * display text and a stored value. buildFormShowParam reads the stored value, a JSON array of
 * primary keys, and preselects those keys in the list. buildResultInfo produces that same JSON
 * array from the closed form's selected rows, paired with their joined names. getPrefixKey
 * supplies the constant callback prefix.
 */
package kd.scmc.ism.business.helper.inputconsts;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.ListShowParameter;
import kd.scmc.ism.common.model.args.InputConstsResult;
import kd.scmc.ism.common.utils.CommonUtils;

import org.apache.commons.lang.StringUtils;

/**
 * 多选基础F7事件处理
 */
public class InputMultiF7ConstsHandler extends AbstractInputConstsHandler<BasedataProp>{

	public final static String CALL_BACK_PREFIX = "multiSelectF7CB";
	
	/*
	 * 获取回调事件前缀
	 */
	@Override
	public String getPrefixKey(){
		return CALL_BACK_PREFIX;
	}

	/*
	 * 构建基础资料参照界面参数
	 */
	@Override
	protected FormShowParameter buildFormShowParam(BasedataProp prop, String srcValue) {
		
		Object[] pkIds = null;
		if(StringUtils.isNotEmpty(srcValue)){
			// A null or empty srcValue leaves pkIds null, so nothing is preselected. Otherwise
			// srcValue must be a JSON array, such as the one buildResultInfo returns.
			List<?> list = SerializationUtils.fromJsonStringToList(srcValue, Object.class);
			pkIds = list.toArray();
		}
		
		ListShowParameter basedataF7Param = ShowFormHelper.createShowListForm(prop.getBaseEntityId(),true);
		if(pkIds != null){
			basedataF7Param.setSelectedRows(pkIds);
		}
		
		return basedataF7Param;
	}
	
	/*
	 * 构建回填结果
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected InputConstsResult buildResultInfo(ClosedCallBackEvent e) {
		ListSelectedRowCollection rows = (ListSelectedRowCollection)e.getReturnData();
		
		// A missing or empty selection returns null, not an empty result.
		if(CommonUtils.collectionIsEmpty(rows)){
			return null;
		}
		
		List pkValues  = new ArrayList<>(rows.size());
		List<String> names = new ArrayList<>(rows.size());
		
		for(ListSelectedRow row : rows){
			pkValues.add(row.getPrimaryKeyValue());
			names.add(row.getName());
		}
		
		// names.toString() gives "[a, b]", and substring(1, length-1) strips the brackets to "a,
		// b". Text longer than 1997 characters is cut to substring(1,1996), which is 1995
		// characters, and "..." is appended, so the display text never exceeds 1998 characters.
		// The keys are always serialized in full.
		String f7namesText = names.toString();
		int namesStrs = f7namesText.length();
		String appends = "";
		if(namesStrs>1997){
			namesStrs = 1997;
			appends = "...";
		}
		return new InputConstsResult(f7namesText.substring(1,namesStrs-1)+appends,SerializationUtils.toJsonString(pkValues));
	}
}
