/*
 * Handles the grid on a settlement log page, where clicking a row's bill number opens that
 * settlement bill and clicking its business flow cell opens the flow chart. Both handlers read the
 * clicked row's settlebillid and the number of its settlebilltype. The id is checked before any
 * page opens. After the logupdate operation the page is refreshed, and the model is marked
 * unchanged before it closes.
 */
package kd.scmc.ism.formplugin.config;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.ism.business.helper.BizFlowServiceHelper;
import kd.scmc.ism.business.helper.BizFlowShowHelper;
import kd.scmc.ism.business.helper.BotpPushHepler;
import kd.scmc.ism.business.helper.PageShowHelper;
import kd.scmc.ism.formplugin.template.AbstractISMBaseFormPlugin;
import kd.scmc.ism.lang.FormLang;
import kd.scmc.ism.lang.ModelLang;

public class SettleLogEdit extends AbstractISMBaseFormPlugin implements HyperLinkClickListener {

	/**
	 * Sends grid hyperlink clicks to hyperLinkClick and registers toolbar item clicks. It also
	 * passes the view and the botpid field to BotpPushHepler.showConvertRuleEdit.
	 */
	@Override
	public void registerListener(EventObject e) {

		((EntryGrid)getControl("entryentity")).addHyperClickListener(this);
	 
		addItemClickListeners(new String[]{"toolbarap"});

		BotpPushHepler.showConvertRuleEdit(getView(),"botpid");
	}
	@Override
	public void hyperLinkClick(HyperLinkClickEvent e) {
		String fieldName = e.getFieldName();
		// Any other hyperlink field is ignored.
		switch(fieldName) {
		case "settlebillno":
			showBill(e.getRowIndex());
			break;
		case "bizflow":
			showBizFlowViewChart(e.getRowIndex());
			break;
		default:
			break;	
		}
	}
	
	/**
	 * A row with no bizflow value does nothing. Otherwise the chart opens only when the flow with
	 * that key has finished or is running for the bill id, given as a string. In any other state a
	 * KDBizException stops the action with its message.
	 */
	private void showBizFlowViewChart(int rowIndex) {
		DynamicObject singleEntry = this.getModel().getEntryRowEntity("entryentity", rowIndex);
		Long id = singleEntry.getLong("settlebillid");
		String type = singleEntry.getDynamicObject("settlebilltype").getString("number");
		DynamicObject bizFlowObj = singleEntry.getDynamicObject("bizflow");
		if (bizFlowObj != null) {
			String billIdstr = String.valueOf(id);
			String bizFlowKey = bizFlowObj.getString("key");
			if (BizFlowServiceHelper.isFinishedBizFlow(billIdstr, bizFlowKey)
					|| BizFlowServiceHelper.isRunningBizFlow(billIdstr, bizFlowKey)) {
				BizFlowShowHelper.showBizFlowViewChart(this.getView(), type, id, bizFlowObj.getLong("id"));
			} else {
				throw new KDBizException(ModelLang.bizFlowNotRunning());
			}
		} 
	}
	
	private void showBill(int row) {
		DynamicObject  singleEntry = this.getModel().getEntryRowEntity("entryentity", row);
		Long id = singleEntry.getLong("settlebillid");
		String type = singleEntry.getDynamicObject("settlebilltype").getString("number");
		// An existence check is made first, so a deleted bill gives a tip notification rather than
		// an error.
		if (QueryServiceHelper.exists(type, id)) {
			PageShowHelper.showBillEdit(this.getView(), type, id);
		} else {
			getView().showTipNotification(FormLang.curBillNotExist());
		}
	}

	@Override
	public void beforeClosed(BeforeClosedEvent e) {
		super.beforeClosed(e);
		// Cleared after the base handling, so edits made while viewing the log are not left
		// counted as data changes at close.
		this.getModel().setDataChanged(false);
	}
	
	@Override
	public void afterDoOperation(AfterDoOperationEventArgs e) {
		super.afterDoOperation(e);
		// logupdate changes the stored log, so a refresh is invoked to show the new state.
		if(e.getOperateKey().equals("logupdate"))  {
			this.getView().invokeOperation("refresh");
		}
	}
}
