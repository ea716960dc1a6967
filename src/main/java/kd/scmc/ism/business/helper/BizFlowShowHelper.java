/*
 * Builds workflow views for forms: a flowchart for one bill's process, a workflow-designer
 * shortcut from a process basedata field, and list parameters for historical processes. The
 * historical-list methods only return a ListShowParameter filtered on business keys, and the
 * caller must show it.
 */
package kd.scmc.ism.business.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7ViewDetailEvent;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.design.util.DesignerModelUtil;
import kd.bos.workflow.form.operate.flowchart.AbstractViewFlowchart;

public class BizFlowShowHelper {

	/**
	 * 工作流流转图
	 * 
	 * @param view           业务界面
	 * @param billEntityType 业务单标识
	 * @param billId         业务单单据id
	 * @param bizFlowKey     流程标识
	 */
	public static void showBizFlowViewChart(IFormView view, String billEntityType, Long billId, Long bizFlowKey) {
		// The flowchart is bound to the bill's entity and id, then shown in the given view for the
		// process identified by bizFlowKey.
		AbstractViewFlowchart vfc = new AbstractViewFlowchart();
		vfc.setEntityName(billEntityType);
		vfc.setBillId(billId);
		vfc.showFlowchart(view, null, bizFlowKey);
	}

	/**
	 * 查看流程字段详情时打开工作流设计器
	 * 
	 * @param view           业务界面
	 * @param bizFlowEditKey 流程字段标识
	 */
	public static void showBizFlowDesigner(IFormView view, String bizFlowEditKey) {
		// Returns without error when the form has no control with this key.
		BasedataEdit bizFlow = view.getControl(bizFlowEditKey);
		if (bizFlow == null) {
			return;
		}
		bizFlow.addBeforeF7ViewDetailListener(new Consumer<BeforeF7ViewDetailEvent>() {
			@Override
			public void accept(BeforeF7ViewDetailEvent t) {
				// Cancelling the event stops the default detail view; the selected primary key
				// must be a Long to open the designer.
				t.setCancel(true);
				DesignerModelUtil.openBizFlowDesigner((Long) t.getPkId(), view);
			}
		});
	}

	/**
	 * 显示历史业务流程
	 * 
	 * @param billIds 业务单单据id
	 */
	public static ListShowParameter showHistoricalBizFlowByBillIds(Long... billIds) {
		// Ids become strings because historical-process business keys are matched as strings.
		List<String> billIdStrs = new ArrayList<>(billIds.length);
		for (Long billId : billIds) {
			billIdStrs.add(billId.toString());
		}
		QFilter histProcFilter = new QFilter("businesskey", "in", billIdStrs);
		return showHistoricalBizFlow(histProcFilter);
	}

	public static ListShowParameter showHistoricalBizFlow(QFilter histProcFilter) {
		ListShowParameter params = new ListShowParameter();
		// With a null filter the historical-process list opens unfiltered, in a new main tab,
		// using the generic list form bos_list.
		params.setBillFormId("bpm_historicalprocess");
		if (histProcFilter != null) {
			ListFilterParameter filterParam = new ListFilterParameter();
			filterParam.setFilter(histProcFilter);
			params.setListFilterParameter(filterParam);
		}
		params.getOpenStyle().setShowType(ShowType.MainNewTabPage);
		params.setFormId("bos_list");
		return params;
	}

}
