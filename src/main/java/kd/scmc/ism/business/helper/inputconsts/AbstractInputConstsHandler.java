/*
 * Base of the handlers that open a modal form for entering a constant value for one kind of field
 * property, and then read the entered value back. getFormShowParam asks the subclass for the form
 * and tags its close callback with an action id made of the handler's prefix, an underscore and
 * the caller's callback id. getResultFromCallBack matches that prefix, lets the subclass parse the
 * return data and restores the callback id.
 */
package kd.scmc.ism.business.helper.inputconsts;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.IFormPlugin;
import kd.scmc.ism.common.model.args.InputConstsResult;

import org.apache.commons.lang.StringUtils;

/**
 * 抽象输入特殊符号处理器
 * 
 *
 */
public abstract class AbstractInputConstsHandler<T extends IDataEntityProperty> {

	/**
	 * 返回关闭回调主键标识
	 */
	public abstract String getPrefixKey();

	/**
	 * 获取输入数据的表单
	 */
	public FormShowParameter getFormShowParam(IFormPlugin formPlugin, T prop, String srcValue,
			String closedCallBackId) {
		FormShowParameter formShowParam = buildFormShowParam(prop, srcValue);
		// Subclasses return null for property types they do not support, and callers then get null
		// instead of a form.
		if (formShowParam == null) {
			return null;
		}

		StringBuilder actionId = new StringBuilder();
		actionId.append(getPrefixKey());
		actionId.append('_');
		actionId.append(closedCallBackId);
		formShowParam.setCloseCallBack(new CloseCallBack(formPlugin, actionId.toString()));
		formShowParam.getOpenStyle().setShowType(ShowType.Modal);

		return formShowParam;
	}

	/**
	 * 生成表单信息
	 */
	protected abstract FormShowParameter buildFormShowParam(T prop, String srcValue);

	/**
	 * 从事件中获取输入数据
	 */
	public InputConstsResult getResultFromCallBack(ClosedCallBackEvent e) {

		// Events carrying another handler's prefix are ignored with null.
		if (!e.getActionId().startsWith(getPrefixKey())) {
			return null;
		}
		InputConstsResult result = buildResultInfo(e);
		if (result != null) {
			// Skips the prefix and the underscore, so "selectF7CB_row3" gives back "row3".
			result.setCloseCallBackId(StringUtils.substring(e.getActionId(), getPrefixKey().length() + 1));
		}
		return result;
	}

	/**
	 * 从事件中获取输入数据
	 */
	protected abstract InputConstsResult buildResultInfo(ClosedCallBackEvent e);
}
