/*
 * Lets users query inner-settlement log records, view the bills linked to them, and run settlement
 * actions on them. The query panel's organization, date, status, bill-number and bill-type fields
 * become filters on ism_settlelog. The matching log rows are joined with their source bills' data
 * and loaded into the entryentity grid. Other operations read the selected grid rows (billid,
 * billnum, number, settleresult). They open linked downstream bills, or run settle and unsettle
 * through BizBatchProcessor synchronously, asynchronously, or through a modal progress form. After
 * that they invoke queryap with an opKey option, which doQuery reads to restore the page index.
 */
package kd.scmc.ism.formplugin.dynpage;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.JoinType;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.botp.runtime.BFRowLinkDownNode;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.field.MulComboEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.EntityOperate;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.scmc.ism.business.helper.BillFieldMappingDataHelper;
import kd.scmc.ism.business.helper.BillModelDataSetHelper;
import kd.scmc.ism.business.helper.BizConfigHelper;
import kd.scmc.ism.business.helper.BotpLinkHelper;
import kd.scmc.ism.business.helper.PageShowHelper;
import kd.scmc.ism.business.helper.filter.CommonF7SelectFilterHelper;
import kd.scmc.ism.business.helper.filter.CommonFilterHelper;
import kd.scmc.ism.business.utils.BizLockUtils;
import kd.scmc.ism.business.utils.CalendarUtils;
import kd.scmc.ism.common.consts.config.SettleLogConsts;
import kd.scmc.ism.common.model.entity.ModelFilter;
import kd.scmc.ism.common.model.handler.BillFieldMapCfg;
import kd.scmc.ism.common.result.SettleOperResult;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.control.DataRangeUtils;
import kd.scmc.ism.common.utils.control.FormUtils;
import kd.scmc.ism.common.utils.control.MulComboUtils;
import kd.scmc.ism.formplugin.template.AbstractISMDynBillFormPlugin;
import kd.scmc.ism.lang.FormLang;
import kd.scmc.ism.lang.ModelLang;
import kd.scmc.ism.model.batexec.BizBatchProcessor;
import kd.scmc.ism.model.batexec.handle.impl.SettleBizAsyncExecutor;
import kd.scmc.ism.model.batexec.handle.impl.SettleBizExcutor;
import kd.scmc.ism.model.batexec.handle.impl.UnSettleBizAsyncExecutor;
import kd.scmc.ism.model.batexec.handle.impl.UnSettleBizExcutor;
import kd.scmc.ism.task.utils.TaskHelper;

/**
 * 结算处理中心(内部登记业务)
 *
 */
public class ProcessCenterFormPlugin extends AbstractISMDynBillFormPlugin implements BeforeF7SelectListener {

	private static final Log log = LogFactory.getLog(ProcessCenterFormPlugin.class);

	/**
	 * Fields selected from ism_settlelog, with aliases. sourceid is the join key against the bill
	 * data in doQuery, and the entry-level fields make one row per log entry.
	 */
	private static final String[] settleLogheadfields = new String[] { "id as logid", "sourceid", "sourcenum",
			"sourcetype", "billfailcause", "entryentity.settlerelation as settlerelation",
			"entryentity.supsettleorg as suporg", "entryentity.oppositeorg as demorg", "createstatus", "createdate" };

	/**
	 * Row-count threshold: more than this many selected rows moves settle, unsettle and their
	 * progress variants onto the asynchronous path.
	 */
	private static final int HUNDRED = 100;

	/**
	 * Only the two query-panel organization fields get the F7 listener, so beforeF7Select only
	 * needs to handle those two keys.
	 */
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// 查询面板 结算组织/对应组织 注册F7选择监听
		FormUtils.addF7Listener(this, "balanceorg_q", "oppositeorg_q");
	}

	@Override
	public void beforeBindData(EventObject e) {
		super.beforeBindData(e);

		// The bill type choices come from the bills enabled in BizConfigHelper, so an empty
		// selection in getSettleLogDS falls back to a separate list of settle-judge bills.
		MulComboEdit billType = this.getView().getControl("billtypebiz");
		MulComboUtils.fillsWithBill(BizConfigHelper.getEnableBFMBillObjs(), billType);

		// Both date ranges are preset through DataRangeUtils.setOneMonth, so the first query
		// already has bounded business and settlement dates.
		DataRangeUtils.setOneMonth(this.getModel(), "daterange_startdate", "daterange_enddate");
		DataRangeUtils.setOneMonth(this.getModel(), "settledaterange_startdate", "settledaterange_enddate");
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs event) {
		super.afterDoOperation(event);

		String opKey = event.getOperateKey();

		switch (opKey) {
		case "innersettlebill":
			this.doInnerSettleBillQuery(event);
			break;
		case "arorapsettlebill":
			this.doArApSettleBillQuery(event);
			break;
		case "settle":// 同步结算
		case "settleasync"://异步结算
		case "unsettle":// 同步组合
		case "unsettleasync"://异步组合
		case "releaselock":// 释放结算锁
		case "settlepro"://同步结算添加进度条
		case "settleproasync"://异步结算添加进度条
		case "unsettlepro"://同步组合添加进度条
		case "unsettleproasync"://异步组合添加进度条
			// All nine settlement-related keys share one handler, which branches on opKey again to
			// pick sync, async, progress or lock release.
			this.doInnerSettleBiz(opKey);
			break;
		case "dorefresh":// 刷新
			this.doQuery(event);
			break;
		case "cacheclear"://清除AppCache
			// Clears the app caches through TaskHelper, which may include the trace-id list that
			// settleCheck reads.
			TaskHelper.removeAllAppCache();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the grid in three steps: filtered log rows, then the source bills grouped by type and
	 * fetched with bookdate filters, then an inner join capped at getMaxQueryCount rows. Each
	 * early exit closes every DataSet opened so far before showing the no-data tip.
	 */
	@Override
	protected void doQuery(AfterDoOperationEventArgs event) {

		// At least one of the two organization selections is required; the tip is shown and
		// nothing is queried otherwise.
		if (this.getBalanceOrgIds().isEmpty() && this.getOppositeOrgIds().isEmpty()) {
			getView().showTipNotification(FormLang.noInputOrgInfo());
			return;
		}

		// The page index is read before the entries are deleted so it can be restored once the
		// rows are rebuilt.
		int pageIndex = this.getCurrentPageIndex();

		// The grid is cleared first so a new query replaces the old rows rather than appending to
		// them.
		this.getModel().deleteEntryData("entryentity");

		// 单据编号/结算方向 记录
		DataSet logInfoDS = this.getSettleLogDS();
		// getSettleLogDS does not return null in the shown code, but the null check keeps close()
		// from being called on a null reference.
		if (logInfoDS == null || logInfoDS.isEmpty()) {
			if (logInfoDS != null) {
				logInfoDS.close();
			}
			getView().showTipNotification(FormLang.noQueryData());
			return;
		}

		// Grouping by source type lets the bill data be fetched per entity in parallel. The
		// grouping works on a copy, so logInfoDS can still be read by the join below.
		Map<String, Set<Long>> billIdsMap = this.splitSourceBills(logInfoDS);
		if (billIdsMap.isEmpty()) {
			logInfoDS.close();
			getView().showTipNotification(FormLang.noQueryData());
			return;
		}

		// The bill data is fetched with biztype, biztime and bookdate added to the mapped fields,
		// and only bills passing the bookdate ModelFilter list come back.
		DataSet parallelGetData = BillModelDataSetHelper.parallelGetDataWithModelFilter(billIdsMap,
				BillFieldMapCfg.buildAll(), new String[] { "biztype", "biztime", "bookdate" },
				this.getBillModelFilter());

		int maxCount = this.getMaxQueryCount();

		// Because the join is INNER on sourceid = billid, a log row is dropped when its bill fails
		// the bookdate filter or is not returned. Rows are sorted newest biztime first, then by
		// billno descending, and the top maxCount are kept.
		DataSet result = logInfoDS.join(parallelGetData, JoinType.INNER).on("sourceid", "billid")
				.select(logInfoDS.getRowMeta().getFieldNames(), parallelGetData.getRowMeta().getFieldNames()).finish()
				.orderBy(new String[] { "biztime desc", "billno desc" }).top(maxCount);

		// All three DataSets are closed here because this path returns before the normal close
		// block.
		if (result.isEmpty()) {
			result.close();
			parallelGetData.close();
			logInfoDS.close();
			getView().showTipNotification(FormLang.noQueryData());
			return;
		}

		// TableValueSetter collects one value per field for each row, and the whole batch is
		// written with one batchCreateNewEntryRow call.
		TableValueSetter vs = new TableValueSetter();
		while (result.hasNext()) {
			Row row = result.next();
			// 结算关系
			vs.addField("settlerelation", new Object[] { row.getLong("settlerelation") });
			// 结算记录ID
			vs.addField("settlelogid", new Object[] { row.get("logid") });
			// 业务类型
			vs.addField("biztype", new Object[] { row.get("biztype") });
			// 业务发生日期
			vs.addField("biztime", new Object[] { row.get("biztime") });
			// 记账日期、结算时间
			vs.addField("bookdate", new Object[] { row.get("bookdate") });
			// Settlement time is the log record's createdate, not a field of the source bill.
			vs.addField("settletime", new Object[] { row.get("createdate") });
			// 结算方向
			vs.addField("suporg", new Object[] { row.get("suporg") });
			vs.addField("demorg", new Object[] { row.get("demorg") });
			// 单据类型
			vs.addField("billtype", new Object[] { row.get("sourcetype") });
			// 单据编号
			vs.addField("number", new Object[] { row.get("sourcenum") });
			// 单据标识
			vs.addField("billnum", new Object[] { row.get("sourcetype") });
			// 单据id
			vs.addField("billid", new Object[] { row.get("sourceid") });
			// 是否生成内部结算单
			String createStatus = row.getString("createstatus");
			// iscreatebill is true only when createstatus is exactly "A"; settleresult keeps the
			// raw status that the later filters compare against.
			vs.addField("iscreatebill", new Object[] { "A".equals(createStatus) });
			vs.addField("settleresult", new Object[] { createStatus });
		}

		// The DataSets are fully read at this point and are closed before the grid rows are
		// created.
		result.close();
		parallelGetData.close();
		logInfoDS.close();
		((AbstractFormDataModel) this.getModel()).batchCreateNewEntryRow("entryentity", vs);
		
		// 读取触发查询的操作标识
		OperateOption option =  ((FormOperate) event.getSource()).getOption();
		// When the query is re-run from doInnerSettleBiz, the option carries the settlement opKey.
		// A direct query has no such variable and uses its own operate key.
		String opParam =
				option.getVariableValue("opKey", "");
		if (StringUtils.isEmpty(opParam)) {
			opParam = event.getOperateKey();
		}
		// 恢复查询前的页码
		this.setCurrentPageIndex(opParam, pageIndex);
		// Refreshes only the entry grid so the rebuilt rows and restored page become visible.
		this.getView().updateView("entryentity");
	}

	/**
	 * 获取最大查询单据数量
	 * @return 最大查询单据数量
	 */
	private int getMaxQueryCount() {
		// Uses the ism_maxquerycount parameter from im_invdbparam, falling back to 100000 when the
		// parameter is absent or not an integer.
		int size = 100000;
		DynamicObject param = QueryServiceHelper.queryOne("im_invdbparam", "id,value",
				new QFilter("key", "=", "ism_maxquerycount").toArray());
		if (param != null) {
			String value = param.getString("value");
			// A parse failure is only logged, and size keeps its default. For example, a value of
			// "abc" gives 100000.
			try {
				size = Integer.parseInt(value);
			} catch (Exception e) {
				log.info("数据类型转换错误，请检查后台参数ism_maxquerycount配置的值是否正确。");
				log.info(ExceptionUtils.getExceptionStackTraceMessage(e));
			}
		}
		// The result is capped at 100000. A configured "250000" returns 100000, while "500"
		// returns 500.
		return size > 100000 ? 100000 : size;
	}


	/**
	 * 获取结算记录信息
	 * 
	 * @return 结算记录表
	 */
	private DataSet getSettleLogDS() {

		// Collects the independent filter conditions; they are passed together to queryDataSet.
		List<QFilter> filters = new ArrayList<>(3);
		// 结算方向
		QFilter orgfilter = CommonFilterHelper.getAllFilter();
		Set<Long> balanceOrgIds = this.getBalanceOrgIds();
		if (CommonUtils.collectionIsNotEmpty(balanceOrgIds)) {
			orgfilter.and(
					new QFilter(SettleLogConsts.getSettleLogInfo("supsettleorg"), "in", balanceOrgIds));
		}

		Set<Long> oppositeOrgIds = this.getOppositeOrgIds();
		if (CommonUtils.collectionIsNotEmpty(oppositeOrgIds)) {
			orgfilter.and(SettleLogConsts.getSettleLogInfo("oppositeorg"), "in", oppositeOrgIds);
		}

		// 执行日期
		Date startDate = (Date) this.getModel().getValue("settledaterange_startdate");
		Date endDate = (Date) this.getModel().getValue("settledaterange_enddate");
		filters.add(this.getSettleDateFilter(startDate, endDate));
		// The organization filter is OR-ed with createstatus = "U", so log records in that status
		// can match regardless of the organization selection.
		filters.add(orgfilter.or("createstatus", "=", "U"));
		// 结算状态
		String settleStatusStr = (String) this.getModel().getValue("settlestatus");
		if (!StringUtils.isEmpty(settleStatusStr)) {
			// The multi-combo string is split into its selected codes; an empty string adds no
			// status condition at all.
			List<String> settleStatus = MulComboUtils.getMultiCombValue(settleStatusStr);
			filters.add(new QFilter("createstatus", "in", settleStatus));
		}
		// 单据编号
		filters.add(CommonFilterHelper.getFromToFilter("sourcenum",
				(String) this.getModel().getValue("billnofrom"), (String) this.getModel().getValue("billnoto")));

		// 单据类型
		String billTypeStr = (String) this.getModel().getValue("billtypebiz");
		List<String> billTypes = MulComboUtils.getMultiCombValue(billTypeStr);
		// 如果没选择单据类型, 缺省应该取所有 配置为结算判定表单据 内容
		if (CommonUtils.collectionIsEmpty(billTypes)) {
			billTypes.addAll(BizConfigHelper.getEnableSettleJudgeBills());
		}
		filters.add(new QFilter("sourcetype", "in", billTypes));

		// 查询Header信息
		String selectedFields = BillFieldMappingDataHelper
				.billFieldsToStr(ProcessCenterFormPlugin.settleLogheadfields);
		DataSet logInfoDS = QueryServiceHelper.queryDataSet(this.getClass().getName(),
				"ism_settlelog", selectedFields,
				filters.toArray(new QFilter[filters.size()]), "");

		// Grouping by every selected field removes identical rows. Distinct entries of one log,
		// such as different settlement relations, stay as separate rows.
		logInfoDS = logInfoDS.groupBy(logInfoDS.getRowMeta().getFieldNames()).finish();

		return logInfoDS;
	}

	/**
	 * 单据数据过滤条件
	 * 
	 * @return 单据过滤条件
	 */
	private List<ModelFilter> getBillModelFilter() {
		// Builds bill-side conditions on bookdate from the daterange fields. Each bound is added
		// only when it is set, so a null end date leaves the range open-ended.
		List<ModelFilter> billFilter = new ArrayList<>(4);

		IDataModel model = this.getModel();
		// 业务日期 开始日期 结束日期
		Date bizStartdate = (Date) model.getValue("daterange_startdate");
		Date bizEnddate = (Date) model.getValue("daterange_enddate");
		if (bizStartdate != null) {
			// The start and end dates are widened through CalendarUtils so that whole days are
			// included in the range.
			billFilter.add(new ModelFilter("bookdate", ">=", CalendarUtils.getStartDate(bizStartdate)));
		}
		if (bizEnddate != null) {
			billFilter.add(new ModelFilter("bookdate", "<=", CalendarUtils.getEndDate(bizEnddate)));
		}
		return billFilter;
	}

	/**
	 * 根据源单类型对源单id进行分组
	 * 
	 * @param logInfoDS
	 *            源单单据表
	 * @return Map<源单类型, 源单id>
	 */
	private Map<String, Set<Long>> splitSourceBills(DataSet logInfoDS) {
		Map<String, Set<Long>> billIdsMap = new HashMap<>(16);
		// Reading a DataSet consumes it, so the loop iterates a copy and leaves logInfoDS readable
		// for the join in doQuery.
		DataSet copyLog = logInfoDS.copy();
		while (copyLog.hasNext()) {
			Row next = copyLog.next();
			String sourceBillType = next.getString("sourcetype");
			Long sourceBillId = next.getLong("sourceid");
			// Ids are collected into a set per type, so repeated log rows collapse. For example,
			// rows (X,1), (X,1), (Y,2) give {X:[1], Y:[2]}.
			Set<Long> billIds = billIdsMap.get(sourceBillType);
			if (billIds == null) {
				billIds = new HashSet<>(16);
				billIdsMap.put(sourceBillType, billIds);
			}
			billIds.add(sourceBillId);
		}
		copyLog.close();
		return billIdsMap;
	}

	/**
	 * 获取对应组织 id 集合
	 * 
	 * @return 对应组织集合
	 */
	private Set<Long> getOppositeOrgIds() {
		DynamicObjectCollection oppositeorg_q = (DynamicObjectCollection) this.getModel().getValue("oppositeorg_q");
		// Reads the multi-basedata collection and collects each entry's fbasedataid_id. An empty
		// selection yields an empty set, which getSettleLogDS treats as no condition.
		return oppositeorg_q.stream().map(v -> v.getLong("fbasedataid_id"))
				.collect(Collectors.toSet());
	}

	/**
	 * 获取结算组织 id 集合
	 * 
	 * @return 结算组织集合
	 */
	private Set<Long> getBalanceOrgIds() {
		DynamicObjectCollection balanceorg_q = (DynamicObjectCollection) this.getModel().getValue("balanceorg_q");
		return balanceorg_q.stream().map(v -> v.getLong("fbasedataid_id"))
				.collect(Collectors.toSet());
	}

	/**
	 * 查看内部结算单
	 * 
	 * @param e
	 *            操作事件
	 */
	private void doInnerSettleBillQuery(AfterDoOperationEventArgs e) {
		EntryGrid entryGrid = this.getView().getControl("entryentity");
		int[] rows = entryGrid.getSelectRows();
		// Exactly one selected row is required, because the lookup starts from a single source
		// bill and a single log.
		if (rows.length != 1) {
			this.getView().showTipNotification(FormLang.plsSelectOneBillCheck());
			return;
		}
		int rowIndex = rows[0];
		Long billId = (Long) this.getModel().getValue("billid", rowIndex);
		String billnum = (String) this.getModel().getValue("billnum", rowIndex);

		// 结算日志 filter
		Long logId = (Long) this.getModel().getValue("settlelogid", rowIndex);
		QFilter logFilter = new QFilter("id", "=", logId);
		String settleBillIdField = "entryentity.settlebillid";
		// Collects every settlement bill id recorded on the selected row's log entries. These ids
		// are used to pick the settlement bills out of all downstream links of the source bill.
		DynamicObjectCollection query = QueryServiceHelper.query("ism_settlelog",
				settleBillIdField, logFilter.toArray());

		Set<Long> settleBillIds = new HashSet<>(query.size());
		for (DynamicObject settleBillLog : query) {
			long settleBillId = settleBillLog.getLong(settleBillIdField);
			settleBillIds.add(settleBillId);
		}

		// 获取下游单据
		List<BFRowLinkDownNode> nodes = BFTrackerServiceHelper.loadLinkDownNodes(billnum, "",
				new Long[] { billId });
		// 筛选内部结算单
		nodes = BotpLinkHelper.getSpecBillIds(settleBillIds, nodes);

		if (CommonUtils.collectionIsEmpty(nodes)) {
			this.getView().showTipNotification(FormLang.notGenerateInnerSettleBill());
			return;
		}
		
		EntityOperate source = (EntityOperate) e.getSource();
		// The page caption uses the triggering operation's localized name.
		PageShowHelper.showLookDownPage(this.getView(), source.getOperateName().getLocaleValue(), nodes);
	}

	/**
	 * 查看对应往来单据
	 * 
	 * @param e
	 *            操作事件
	 */
	private void doArApSettleBillQuery(AfterDoOperationEventArgs e) {
		EntryGrid entryGrid = this.getView().getControl("entryentity");
		int[] rows = entryGrid.getSelectRows();
		// As in the inner-settlement view, exactly one row is required because the search starts
		// from one log record.
		if (rows.length != 1) {
			String message = FormLang.plsSelectOneBillCheck();
			this.getView().showTipNotification(message);
			return;
		}

		int rowIndex = rows[0];
		// 结算日志 filter
		Long logId = (Long) this.getModel().getValue("settlelogid", rowIndex);
		QFilter logFilter = new QFilter("id", "=", logId);
		String settleBillIdField = "entryentity.settlebillid";
		String settleBillTypeFiled = "entryentity.settlebilltype";
		String selectFields = BillFieldMappingDataHelper.billFieldsToStr(new String[] { settleBillIdField, settleBillTypeFiled});
		// The settlement bill ids and their entity types come from the log's entries, because link
		// lookups are made per entity type.
		DynamicObjectCollection query = QueryServiceHelper.query("ism_settlelog",selectFields, logFilter.toArray());

		
		//KEY = 单据类型, value = 单据ID 集合
		Map<String,List<Long>> settleBillIds = new HashMap<>(query.size());
		
		for (DynamicObject settleBillLog : query) {
			long settleBillId = settleBillLog.getLong(settleBillIdField);
			String settleBillType = settleBillLog.getString(settleBillTypeFiled);
			List<Long> billIds = settleBillIds.get(settleBillType);
			if(billIds == null) {
				billIds = new ArrayList<>();
				settleBillIds.put(settleBillType, billIds);
			}
			billIds.add(Long.valueOf(settleBillId));
		}

		// 获取对应往来单据
		List<BFRowLinkDownNode> nodes = new ArrayList<>(settleBillIds.size());
		// One link-down lookup is made per settlement bill type, and the nodes from all types are
		// merged before filtering.
		for(Map.Entry<String,List<Long>> settleBill : settleBillIds.entrySet()) {
			List<Long> billIds = settleBill.getValue();
			nodes.addAll(BFTrackerServiceHelper.loadLinkDownNodes(settleBill.getKey(), "", billIds.toArray(new Long[billIds.size()])));
		}
		
		//过滤应收单,应付单
		Set<Long> tableIds = BotpLinkHelper.getArApTableDefines();
		// Only nodes whose table definitions belong to the receivable and payable bills are kept.
		nodes = BotpLinkHelper.getSpecBillType(nodes, tableIds);
		
		if (CommonUtils.collectionIsEmpty(nodes)) {
			this.getView().showTipNotification(FormLang.notGenerateARorAP());
			return;
		}
		EntityOperate source = (EntityOperate) e.getSource();
		PageShowHelper.showLookDownPage(this.getView(), source.getOperateName().getLocaleValue(), nodes);
	}

	/**
	 * 同步/异步 -- 结算/组合
	 * 
	 * @param opKey 操作
	 */
	private void doInnerSettleBiz(String opKey) {
		EntryGrid entryGrid = this.getView().getControl("entryentity");
		// All selected rows are collected into two maps. IdToBillNos lets failure messages show
		// bill numbers, and billIdsInfo groups ids by entity type for the type-specific executors.
		int[] rows = entryGrid.getSelectRows();

		if (rows.length < 1) {
			this.getView().showTipNotification(FormLang.PlsSelectExcuteData());
			return;
		}
		
		Map<Long, String> IdToBillNos = new HashMap<>(16);
		Map<String, List<Long>> billIdsInfo = new HashMap<>(16); //KEY = 单据类型, value = 单据ID 集合

		//获取所选单据的类型和id
		for (int rowIndex : rows) {
			String billType = (String) this.getModel().getValue("billnum", rowIndex);
			Long billId = (Long) this.getModel().getValue("billid", rowIndex);
			String billno =  (String) this.getModel().getValue("number", rowIndex);
			// Ids are keys in IdToBillNos but are appended to the per-type list, so a bill that
			// appears on two rows is kept once in the map and twice in the list.
			IdToBillNos.put(billId, billno);
			CommonUtils.mapGetListValue(billIdsInfo, billType).add(billId);
		}
		
		// The option carries opKey to the queryap operation at the end, so the refreshed query can
		// restore the page index for this operation.
		OperateOption option = OperateOption.create();
		option.setVariableValue("opKey", opKey);
		

		// A plain settle switches to the async path above the threshold. For example, 150 selected
		// rows run asyncSettle, while 80 rows run syncSettle and show results at once.
		if ("settle".equals(opKey)) {
			if(rows.length > HUNDRED) {
				asyncSettle(billIdsInfo);
			}else {
				syncSettle(IdToBillNos, billIdsInfo);
			}
		} else if ("settleasync".equals(opKey)) {
			asyncSettle(billIdsInfo);
		} else if ("unsettle".equals(opKey)) {
			//剔除结算结果为U的数据
			dataFilter(IdToBillNos);
			if(IdToBillNos.isEmpty()) {
				this.getView().showTipNotification(FormLang.notAllowUnsettle());
				return;
			}
			if(rows.length > HUNDRED) {
				asyncUnSettle(IdToBillNos.keySet());
			}else {
				syncUnSettle(IdToBillNos);
			}
		}else if ("unsettleasync".equals(opKey)) {
			//剔除结算结果为U的数据
			dataFilter(IdToBillNos);
			if(IdToBillNos.isEmpty()) {
				this.getView().showTipNotification(FormLang.notAllowUnsettle());
				return;
			}
			asyncUnSettle(IdToBillNos.keySet());
		} else if ("releaselock".equals(opKey)) {
			// The lock is released for every selected bill id under the "SETTLE" key, and no
			// status check is made.
			BizLockUtils.releaseLock(IdToBillNos.keySet(), "SETTLE");
			this.getView().showSuccessNotification(FormLang.releaseLockFinish());
		} else if ("settlepro".equals(opKey)) {
			if(rows.length > HUNDRED) {//大于100条异步进度条结算
				// The progress variants ignore the maps built above; their helpers read the grid
				// selection again and apply their own status filters.
				asyncSettleWithProgress();
			}else {//同步进度条结算
				syncSettleWithDataFilter();
			}
		} else if ("settleproasync".equals(opKey)) {//异步进度条结算
			asyncSettleWithProgress();
		} else if ("unsettlepro".equals(opKey)) {
			if(rows.length > HUNDRED) {
				asyncUnSettle();
			}else {//同步进度条组合
				syncUnSettle();
			}
		} else if ("unsettleproasync".equals(opKey)) {//异步进度条组合
			asyncUnSettle();
		}
		
		// Runs after every branch that did not return early, so the grid reflects the new
		// settlement statuses.
		this.getView().invokeOperation("queryap",option);
	}

	/**
	 * 异步结算
	 * @param billIdsInfo 按单据类型分组的单据ID
	 */
	private void asyncSettle(Map<String, List<Long>> billIdsInfo) {
		// One processor is created per bill type, because SettleBizAsyncExecutor is constructed
		// with the entity key.
		for(Map.Entry<String, List<Long>> billInfoEntry :billIdsInfo.entrySet()) {
			BizBatchProcessor<Long,String> processor = new BizBatchProcessor<>(new SettleBizAsyncExecutor(billInfoEntry.getKey()));
			processor.addAllAndExec(billInfoEntry.getValue());
			processor.doProcess();
		}
		// Success here only means the work was handed to the background, not that settlement
		// finished.
		this.getView().showSuccessNotification(FormLang.turnToBackRuning());
	}
	
	/**
	 * 同步结算
	 * @param IdToBillNos   单据ID-单据编号 映射关系
	 * @param billIdsInfo 按单据类型分组的单据ID
	 */
	private void syncSettle(Map<Long, String> IdToBillNos, Map<String, List<Long>> billIdsInfo) {
		// Results from every per-type processor are gathered first, so a single combined result is
		// shown for the whole selection.
		List<SettleOperResult> allResults = new ArrayList<>(16);
		// 同步结算
		for(Map.Entry<String, List<Long>> billInfoEntry :billIdsInfo.entrySet()) {
			BizBatchProcessor<Long, SettleOperResult> processor = new BizBatchProcessor<>(new SettleBizExcutor(billInfoEntry.getKey()));
			processor.addAllAndExec(billInfoEntry.getValue());
			allResults.addAll(processor.doProcess());
		}
		
		// 处理结果展示
		showSettleInfo(allResults,IdToBillNos);
	}

	/**
	 * 异步组合
	 * @param billId    单据ID集合
	 */
	private void asyncUnSettle(Set<Long> billId) {
		//批量组合
		BizBatchProcessor<Long,String> processor = new BizBatchProcessor<>(new UnSettleBizAsyncExecutor());
		// Unlike settle, unsettle uses one processor for all ids, because its executors take no
		// bill type.
		processor.addAllAndExec(billId);
		processor.doProcess();
		this.getView().showSuccessNotification(FormLang.turnToBackRuning());
	}
	
	/**
	 * 同步组合
	 * @param IdToBillNos   单据ID-单据编号 映射关系
	 */
	private void syncUnSettle(Map<Long, String> IdToBillNos) {
		//批量组合
		BizBatchProcessor<Long, SettleOperResult> processor = new BizBatchProcessor<>(new UnSettleBizExcutor());
		processor.addAllAndExec(IdToBillNos.keySet());
		// The synchronous executor returns one result per batch, and these are merged by
		// showSettleInfo.
		List<SettleOperResult> allResults = processor.doProcess();
		
		// 处理结果展示
		showSettleInfo(allResults,IdToBillNos);
	}
	
	/**
	 * 结算结果整理汇总
	 * @param allResults 结算结果集合
	 * @param idToBillNos 单据ID-单据编号映射
	 */
	private void showSettleInfo(List<SettleOperResult> allResults, Map<Long, String> idToBillNos) {
		// 处理结果展示
		SettleOperResult result = new SettleOperResult();
		// All batch results are combined into one SettleOperResult, so a single failure turns the
		// outcome into the failure display.
		for (SettleOperResult operResult : allResults) {
			result.combine(operResult);
		}

		if (result.isSuccess()) {
			this.getView().showSuccessNotification(ModelLang.settleSuccess());
		} else {
			Map<Long, String> failReasons = result.getFailReasons();
			Map<String, Object> billFailInfo = new HashMap<>(failReasons.size());
			for (Map.Entry<Long, String> info : failReasons.entrySet()) {
				// Failure reasons are keyed by bill id and are re-keyed by bill number for
				// display. An id missing from idToBillNos maps to a null key.
				billFailInfo.put(idToBillNos.get(info.getKey()), info.getValue());
			}
			PageShowHelper.showOperResult(this.getView(), billFailInfo);
		}
	}

	@Override
	public void beforeF7Select(BeforeF7SelectEvent event) {
		// Both organization fields get the same permission filter, based on the
		// ism_interorgsettleform form.
		String key = event.getProperty().getName();

		switch (key) {
		case "balanceorg_q":// 结算组织
		case "oppositeorg_q"://对应组织
			// 结算组织和对应组织按内部结算表单的权限组织过滤
			QFilter qFilter = CommonF7SelectFilterHelper
					.getPermissionOrg("ism_interorgsettleform");
			FormUtils.setF7Filter(event, qFilter);
			break;
		default:
			break;
		}
	}

	/**
	 * settleresult opens the log record and number opens the source bill; other hyperlink fields
	 * do nothing.
	 */
	public void hyperLinkClick(HyperLinkClickEvent paramHyperLinkClickEvent) {
		String fieldName = paramHyperLinkClickEvent.getFieldName();
		int row = paramHyperLinkClickEvent.getRowIndex();

		switch (fieldName) {
		case "settleresult":
			this.showSettleLog(row);
			break;
		case "number":
			this.showSrcBill(row);
			break;
		default:
			break;
		}
	}

	/**
	 * 单据编号 超链接
	 * 
	 * @param row 行号
	 */
	private void showSrcBill(int row) {
		DynamicObject singleEntry = this.getModel().getEntryRowEntity("entryentity", row);
		// The source entity is taken from billnum, which doQuery filled with the log's sourcetype.
		long billId = singleEntry.getLong("billid");
		String billTpye = singleEntry.getString("billnum");

		PageShowHelper.showBillEdit(this.getView(), billTpye, Long.valueOf(billId));
	}
	
	/**
	 * 剔除结算结果为U的数据
	 * @param IdToBillNos 单据ID-单据编号 映射关系
	 */
	private void dataFilter(Map<Long, String> IdToBillNos) {
		// Reads the grid selection again instead of taking the rows from the caller. Because
		// removal is by bill id, a "U" row removes that id even if another selected row for the
		// same bill has a different status.
		EntryGrid entryGrid = this.getView().getControl("entryentity");
		int[] rows = entryGrid.getSelectRows();
		for(int rowIndex : rows) {
			String settleResult = (String) this.getModel().getValue("settleresult", rowIndex);
			if("U".equals(settleResult)) {
				Long billId = (Long) this.getModel().getValue("billid", rowIndex);
				IdToBillNos.remove(billId);
			}
		}
	}

	/**
	 * 结算状态 超链接
	 * 
	 * @param row 行号
	 */
	private void showSettleLog(int row) {
		DynamicObject singleEntry = this.getModel().getEntryRowEntity("entryentity", row);
		PageShowHelper.showBaseEdit(this.getView(), "ism_settlelog",
				singleEntry.getLong("settlelogid"));
	}

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);

		String key = e.getProperty().getName();

		switch (key) {
		case "billnofrom": // 单据编号_开始
			// Passes the bill-number end field to changeBillNoFrom, so the start value can act on
			// the range's end.
			this.changeBillNoFrom(e, "billnoto");
			break;
		default:
			break;
		}

	}
	
	/**
	 * 结算数据过滤
	 */
	private void syncSettleWithDataFilter() {
		//获取所选单据的数据
		Map<String, List<Long>> billIdsInfo = new HashMap<>(16);
		// Both maps are filled by settleDataFilter, which skips rows whose status is "A". If every
		// selected row is skipped, the not-allowed tip is shown instead of settling.
		Map<Long, String> IdToBillNos = new HashMap<>(16);
		settleDataFilter(billIdsInfo, IdToBillNos);
		if(billIdsInfo.isEmpty() || IdToBillNos.isEmpty()) {
			this.getView().showTipNotification(FormLang.notAllowSettle());
			return;
		}
		syncSettle(IdToBillNos, billIdsInfo);
	}
	
	/**
	 * 异步进度条结算检查
	 */
	private void asyncSettleWithProgress() {
		//获取上下文traceId
		String traceId = RequestContext.get().getTraceId();
		
		//超过队列设定的最大限制，则进行限制处理
		if(settleCheck()){
			// Checked before any data is gathered, so a full task queue stops the operation
			// without touching the grid.
			this.getView().showTipNotification(ResManager.loadKDString("当前执行任务数已超过允许数量，请稍后再试。", "ProcessCenterFormPlugin_3", "scmc-ism-form", new Object[0]));
			return;
		}	
		Map<String, List<Long>> billIdsInfo = new HashMap<>(128);
		Map<Long, String> billIdToNo = new HashMap<>(128);
		// Same status filtering as the synchronous progress path: rows with settleresult "A" are
		// left out.
		settleDataFilter(billIdsInfo,billIdToNo);
		
		if(billIdsInfo.isEmpty() || billIdToNo.isEmpty()) {
			this.getView().showTipNotification(FormLang.notAllowSettle());
			return;
		}

		//获取所有选中数据总数
		int total = 0;
		// Counts ids across all types for the progress form. For example, {X:[1,2], Y:[3]} gives a
		// total of 3.
		for(List<Long> list : billIdsInfo.values()) {
			total += list.size();
		}
		// The trace id is read at the start of the method and passed on, so the progress form is
		// tied to this request's context.
		showSettleProgressForm(billIdsInfo,billIdToNo,total,"settle",traceId);
	}

	/**
	 * 结算数据筛选
	 * @param billInfo 单据类型和ID的映射关系
	 * @param idToBillNo 单据ID和编号的映射关系
	 */
	private void settleDataFilter(Map<String, List<Long>> billInfo, Map<Long, String> idToBillNo) {
		// Only selected rows whose settleresult is not "A" are added, and both maps are filled
		// from the same rows so they stay consistent.
		EntryGrid entryGrid = this.getView().getControl("entryentity");
		int[] rows = entryGrid.getSelectRows();
		
		for(int rowIndex : rows) {
			//过滤已经结算成功的数据
			String status = (String) this.getModel().getValue("settleresult", rowIndex);
			if(!"A".equals(status)) {
				String billType = (String) this.getModel().getValue("billnum", rowIndex);
				Long billId = (Long) this.getModel().getValue("billid", rowIndex);
				String billNo = (String) this.getModel().getValue("number", rowIndex);
				idToBillNo.put(billId, billNo);
				CommonUtils.mapGetListValue(billInfo, billType).add(billId);
			}
		}
	}
	
	/**
	 * 同步拆组合
	 */
	private void syncUnSettle() {
		// Only rows with status A, E, B or W qualify for unsettling, as decided by
		// getUnSettleData.
		Map<Long, String> idToBillNo = getUnSettleData();
		if(idToBillNo.isEmpty()) {
			this.getView().showTipNotification(FormLang.notAllowUnsettle());
			return;
		}
		BizBatchProcessor<Long, SettleOperResult> processor = new BizBatchProcessor<>(new UnSettleBizExcutor());
		processor.addAllAndExec(idToBillNo.keySet());
		List<SettleOperResult> allResults = processor.doProcess();
		showSettleInfo(allResults, idToBillNo);
	}
	
	/**
	 * 异步拆组合
	 */
	private void asyncUnSettle() {
		//超过队列设定的最大限制，则提示稍后再试
		if(settleCheck()){
			this.getView().showTipNotification(ResManager.loadKDString("当前执行任务数已超过允许数量，请稍后再试。", "ProcessCenterFormPlugin_3", "scmc-ism-form", new Object[0]));
			return;
		}
		
		// Filtered the same way as the synchronous path, but the ids are passed as a list because
		// unsettle is not grouped by type.
		Map<Long, String> idToBillNo = getUnSettleData();
		
		if(idToBillNo.isEmpty()) {
			this.getView().showTipNotification(FormLang.notAllowUnsettle());
			return;
		}

		List<Long> billIds = new ArrayList<>(idToBillNo.keySet());
		int total = billIds.size();
		String traceId = RequestContext.get().getTraceId();
		
		// opType "unsettle" tells the progress form which operation to run on the serialized ids.
		showSettleProgressForm(billIds, idToBillNo, total,"unsettle", traceId);
	}
	
	/**
	 * 获取所有满足拆组合条件的数据
	 * @return 单据ID和编号的映射关系
	 */
	private Map<Long, String> getUnSettleData() {
		EntryGrid entryGrid = this.getView().getControl("entryentity");
		// Eligibility is a fixed set of four statuses, A, E, B and W. Other statuses, including
		// "U", are skipped, and a duplicate bill id keeps the last row's bill number.
		Map<Long,String> data = new HashMap<>(128);
		int[] rows = entryGrid.getSelectRows();
		
		for(int rowIndex : rows) {
			String status = (String) this.getModel().getValue("settleresult", rowIndex);
			if("A".equals(status) ||"E".equals(status) ||"B".equals(status)||"W".equals(status)) {//拆组合
				String billNo = (String) this.getModel().getValue("number", rowIndex);
				Long billId = (Long) this.getModel().getValue("billid", rowIndex);
				data.put(billId, billNo);
			}
		}

		return data;
	}
	
	/**
	 * 显示进度条-animation进度条
	 * @param billIds 单据ID信息
	 * @param billIdToNo 单据ID和编号映射
	 * @param total 单据总数
	 * @param opType 操作类型
	 * @param traceId 上下文id
	 */
	private void showSettleProgressForm(Object billIds, Map<Long, String> billIdToNo, int total, String opType, String traceId) {
		// billIds is either a type-to-ids map (settle) or an id list (unsettle), and it is
		// serialized to JSON as it is. The progress form receives it along with the id-to-number
		// map, the total, the opType and the trace id as custom parameters.
		FormShowParameter showParameter = new FormShowParameter();
		showParameter.setFormId("ism_settle_progress"); // 设置进度条表单
		showParameter.setAppId("ism"); // 设置应用id
		showParameter.getOpenStyle().setShowType(ShowType.Modal); // 显示模式，以模态窗口打开
		Map<String, Object> params = new HashMap<>(16);
		params.put("billInfo", SerializationUtils.toJsonString(billIds));
		params.put("total", total);
		params.put("optype", opType);//结算操作类型，拆组合/结算
		params.put("traceid", traceId);
		params.put("billno", SerializationUtils.toJsonString(billIdToNo));
		showParameter.setCustomParams(params);
		this.getView().showForm(showParameter);
	}
	
	/**
	 * 结算前资源检查，同时验证是否达到异步执行条件
	 * @return false--表示任务满足执行条件，true---表示等待
	 */
	private boolean settleCheck() {
		// Returns true when the queue is full. The cached trace-id list is pruned of ended tasks
		// before it is counted, and this method only prunes and counts the list; it never adds
		// entries to it.
		int maxSize = TaskHelper.getMaxHandleSize();
		
		//获取Cache对象
		IAppCache cache = AppCache.get("ism_settle_key_trace_id");
		
		//若队列中没有结算任务，则直接返回false，进行结算操作
		List<String> cacheList = cache.get("cache_traceid",List.class);
		// An absent or empty list means no tracked tasks, so the operation can proceed.
		if(cacheList == null ||cacheList.isEmpty()) {//任务为空
			return false;
		}else {//任务中有结算任务存在
			// Ended tasks are removed and the pruned list is written back, so later checks count
			// only live tasks. For example, with a maximum of 3, four cached ids and two of them
			// ended, two remain and the check returns false.
			List<TaskInfo> taskInfos = ScheduleServiceHelper.queryTask(cacheList);
			for(TaskInfo taskInfo : taskInfos) {
				if(taskInfo.isTaskEnd()) {
					cacheList.remove(taskInfo.getId());
				}
			}
			cache.put("cache_traceid", cacheList);
			//判断当前执行任务数是否超过队列限制数量
			if(cacheList.size() >= maxSize) {//超过队列限制执行数量时，则等待
				return true;
			}
		}
		
		return false;
	}
}
