/*
 * Handles the settlement log list, where each toolbar button turns the selected log rows into a
 * filtered list of workflow or schedule records and opens it. Every button goes through
 * getSelectedLogInfo, which throws when nothing is selected and otherwise queries ism_settlelog
 * for the rows' trace numbers and settlement bill ids and numbers. The filter panel limits the
 * source type both in its common filter dropdown and in F7 selection. Both use the same settlement
 * judgement bill type filter, so the two stay consistent.
 */
package kd.scmc.ism.formplugin.config;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.exception.KDBizException;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.ism.business.helper.BizFlowServiceHelper;
import kd.scmc.ism.business.helper.PageShowHelper;
import kd.scmc.ism.business.helper.filter.CommonF7SelectFilterHelper;
import kd.scmc.ism.common.consts.config.SettleLogConsts;
import kd.scmc.ism.common.utils.control.FormUtils;
import kd.scmc.ism.lang.FormLang;

public class SettleLogListEdit extends AbstractListPlugin {
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		addItemClickListeners(new String[]{"toolbarap"});
	}

	@Override
	public void itemClick(ItemClickEvent evt) {
		// Button keys not matched below are ignored after the base handling.
		super.itemClick(evt);
		String itemKey = evt.getItemKey();
		// 查看作业日志
		if ("checkjoblog".equals(itemKey)) {
			this.checkTask();
		}
		// 查看错误日志
		else if ("checkjoberrolog".equals(itemKey)) {
			this.checkErroTask();
		}
		// 查看业务流程
		else if ("chekchistbizflow".equals(itemKey)) {
			this.checkHistBizFlow();
		}
		// 查看执行流程
		else if ("checkexecutionflow".equals(itemKey)) {
			this.checkExecutionFlow();
		}
		// 查看错误单据
		else if("checkerroflow".equals(itemKey)) {
			this.checkErroFlow();
		}
		// 查看执行中错误日志
		else if ("checkjoberroinglog".equals(itemKey)) {
			this.checkErroingTaskLog();
		}
	}
	
	/**
	 * 查看错误单据
	 */
	private void checkErroFlow(){
		// Each settlebillid, read as text, is matched against businesskey of wf_deadletterjob. The
		// list opens under a fixed app id.
		DynamicObjectCollection settleLogInfos= getSelectedLogInfo();
		List<String> settleBillIds = new ArrayList<>(settleLogInfos.size());
		for (DynamicObject logInfo : settleLogInfos) {
			settleBillIds.add(logInfo.getString("settlebillid"));
		}
		ListShowParameter param = PageShowHelper.getBaseDataListParam("wf_deadletterjob",
				new QFilter("businesskey", "in", settleBillIds));
		param.setAppId("057C+RJ/1S7U");
		this.getView().showForm(param);
	}
	
	/**
	 * 查看业务流程
	 */
	private void checkHistBizFlow() {
		// Bill ids come from getSelectedVBillIds and are matched against the businesskey of
		// historical processes.
		ListShowParameter param = PageShowHelper.getBaseDataListParam("bpm_historicalprocess",
				new QFilter("businesskey", "in", this.getSelectedVBillIds()));
		param.setAppId("057C+RJ/1S7U");
		this.getView().showForm(param);
	}

	/**
	 * 查看执行流程
	 */
	private void checkExecutionFlow() {

		// The two lists are filled in step, and each row's bill number and trace number are also
		// matched as a pair. With rows (no1, t1) and (no2, t2), a record with no1 and t2 does not match.
		DynamicObjectCollection settleLogInfos= getSelectedLogInfo();
		List<String> settleBillIds = new ArrayList<>(settleLogInfos.size());
		List<String> biztracenos = new ArrayList<>(settleLogInfos.size());
		QFilter pairFilter = null;
		for (DynamicObject logInfo : settleLogInfos) {
			biztracenos.add(logInfo.getString("biztraceno"));
			settleBillIds.add(logInfo.getString("settlebillno"));
			QFilter pair = new QFilter("billno", "=", logInfo.getString("settlebillno"))
					.and("biztraceno", "=", logInfo.getString("biztraceno"));
			pairFilter = pairFilter == null ? pair : pairFilter.or(pair);
		}
		QFilter flowFilter = new QFilter("billno", "in", settleBillIds).and("biztraceno", "in", biztracenos);
		if (pairFilter != null) {
			flowFilter.and(pairFilter);
		}
		ListShowParameter param = PageShowHelper.getBaseDataListParam("wf_execution_tree",
				flowFilter);
		param.setAppId("057C+RJ/1S7U");
		this.getView().showForm(param);
	}

	/**
	 * 查看作业日志
	 */
	private void checkTask() {
		// The selected settlement bill ids are used as job values for sch_task.
		this.getView().showForm(
				PageShowHelper.getBaseDataListParam("sch_task", new QFilter("job", "in", this.getSelectedVBillIds())));
	}

	/**
	 * 查看错误日志
	 */
	private void checkErroTask() {
		this.getView().showForm(PageShowHelper.getBaseDataListParam("sch_errorjob",
				new QFilter("fjobid", "in", this.getSelectedVBillIds())));
	}

	/**
	 * 查看执行中错误日志
	 */
	private void checkErroingTaskLog() {

		// Example: ids [1, 2, 3], where 2 has a running flow and 3 a finished one, leaves only
		// [1]. The list is a new ArrayList, so removing from it changes no shared state.
		List<String> vBillIds = this.getSelectedVBillIds();
		List<String> finOrRunBillIds = new ArrayList<>(16);
		finOrRunBillIds.addAll(BizFlowServiceHelper.getRunningBizFlowByBillIds(vBillIds));
		finOrRunBillIds.addAll(BizFlowServiceHelper.getFinishedBizFlowByBillIds(vBillIds));
		// 只查找未走业务流的错误日志
		vBillIds.removeAll(finOrRunBillIds);
		this.getView().showForm(
				PageShowHelper.getBaseDataListParam("sch_errorjob", new QFilter("fjobid", "in", vBillIds)));
	}

	private List<String> getSelectedVBillIds() {
		// One string per queried row, built from the long settlebillid. Duplicates are kept, and
		// the list is mutable.
		DynamicObjectCollection settleLogInfos= getSelectedLogInfo();
		List<String> settleBillIds = new ArrayList<>(settleLogInfos.size());
		for (DynamicObject logInfo : settleLogInfos) {
			settleBillIds.add(String.valueOf(logInfo.getLong("settlebillid")));
		}
		return settleBillIds;
	}

	private DynamicObjectCollection getSelectedLogInfo() {
		ListSelectedRowCollection rows = getSelectedRows();
		// Stops every toolbar action when no row is selected.
		if (rows == null || rows.isEmpty()) {
			throw new KDBizException(FormLang.plsSelectData());
		}
		// The set drops repeated keys. The cast assumes the list's primary keys are Long.
		Set<Long>  ids = new HashSet<>(rows.size());
		for(ListSelectedRow row :rows) {
			ids.add((Long)row.getPrimaryKeyValue());
		}
		return QueryServiceHelper.query("ism_settlelog", "biztraceno,"+SettleLogConsts.buildEntryFields("settlebillid","settlebillno"), new QFilter("id","in",ids).toArray());
	}
	
	public void afterDoOperation(AfterDoOperationEventArgs args) {
		String operateKey = args.getOperateKey();
		// Same reload after logupdate as on the edit page.
		if(operateKey.equals("logupdate"))  {

			getView().invokeOperation("refresh");
		}
	}
	
	public void filterContainerInit(FilterContainerInitArgs args) {

		// Only the sourcetype.name column is rebuilt. It becomes an enum dropdown of bill main
		// entities that pass the judgement bill type filter, showing each name with its id as the
		// value.
		List<FilterColumn> columns = args.getFilterContainerInitEvent().getCommonFilterColumns();
		for(FilterColumn filterColumn : columns) {
			// 来源类型
			if("sourcetype.name".equals(filterColumn.getFieldName())) {
				DynamicObjectCollection judgements = QueryServiceHelper.query("bos_billmainentity", "id,name", CommonF7SelectFilterHelper.getSettleJudgeBillTypeFilter().toArray());
				List<ComboItem> combos = FormUtils.getComboItemFromObj(judgements, "name", "id");
				CommonFilterColumn orgColumn = (CommonFilterColumn)filterColumn;
				orgColumn.setComboItems(combos);
				orgColumn.setType("enum");
			}
		}
	}
	
	public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
		// 来源类型
		if ("sourcetype.id".equals(args.getFieldName())) {
			args.addCustomQFilter(CommonF7SelectFilterHelper.getSettleJudgeBillTypeFilter());
		}
	}
}
