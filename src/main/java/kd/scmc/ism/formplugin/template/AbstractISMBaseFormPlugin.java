/*
 * Bill form base that locks preset records: a boolean field decides whether a tip control is shown
 * and a set of fields is disabled.
 */
package kd.scmc.ism.formplugin.template;

import kd.bos.bill.IBillPlugin;
import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.ism.common.utils.CommonUtils;

/**
 * 结算扩展 BillBaseFormPlugin
 *
 */
public class AbstractISMBaseFormPlugin extends AbstractISMFormPlugin implements IBillPlugin {

	/**
	 * When presetKey is true, the tip is made visible and lockFields are disabled. When it is
	 * false, the tip is hidden and the fields are enabled.
	 */
	protected void presetdata(String presetKey, String showTipsKey, String ... lockFields) {
		Boolean ispreset = (Boolean) this.getModel().getValue(presetKey);
		if(StringUtils.isNotEmpty(showTipsKey))
			this.getView().setVisible(ispreset, showTipsKey);
		if(CommonUtils.arrayIsNotEmpty(lockFields))
			this.getView().setEnable(!ispreset, lockFields);
	}


}
