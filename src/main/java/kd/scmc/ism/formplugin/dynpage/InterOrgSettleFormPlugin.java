/*
 * Drives an inter-organization settlement query list. On binding, it fills the bill-type
 * multi-select with enabled bills and gives both date ranges a one-month default. The "dorefresh"
 * operation reads settlement logs filtered by settle org, opposite org, settle date and source
 * bill type, groups the logged settlement bill ids by bill type, and loads those bills under a
 * bookdate filter. It then joins log rows to bill rows on settlebillid = billid and rebuilds
 * entryentity sorted by biztime descending. Other operations and hyperlinks take the selected row
 * to open downstream link pages or the bill itself, and the org F7 lookups are limited to
 * permitted orgs.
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

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.Input;
import kd.bos.algo.JoinDataSet;
import kd.bos.algo.Row;
import kd.bos.algo.input.OrmInput;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.botp.runtime.BFRowLinkDownNode;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.field.MulComboEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.EntityOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.bos.servicehelper.org.OrgViewServiceHelper;
import kd.scmc.ism.business.helper.BillFieldMappingDataHelper;
import kd.scmc.ism.business.helper.BillModelDataSetHelper;
import kd.scmc.ism.business.helper.BizConfigHelper;
import kd.scmc.ism.business.helper.BotpLinkHelper;
import kd.scmc.ism.business.helper.ControlResultHelper;
import kd.scmc.ism.business.helper.PageShowHelper;
import kd.scmc.ism.business.utils.CalendarUtils;
import kd.scmc.ism.common.model.entity.ModelFilter;
import kd.scmc.ism.common.model.handler.BillFieldMapCfg;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.control.DataRangeUtils;
import kd.scmc.ism.common.utils.control.FormUtils;
import kd.scmc.ism.common.utils.control.MulComboUtils;
import kd.scmc.ism.formplugin.template.AbstractISMDynBillFormPlugin;
import kd.scmc.ism.lang.FormLang;

import org.apache.commons.lang.ArrayUtils;

/**
 * 内部往来查询清单
 */
public class InterOrgSettleFormPlugin extends AbstractISMDynBillFormPlugin implements BeforeF7SelectListener {

	/**
	 * Bill fields fetched for each settlement bill; the same names are used in the join's select
	 * list and as grid column keys.
	 */
	private String[] queryfields = new String[] { "number", "biztype", "biztime", "bookdate", "status", "material", "unit", "qty", "price",
			"priceandtax", "amount", "amountandtax", "taxrateid", "discountamount", "taxamount" };
	/**
	 * Log header fields; combined with the entry fields in doQuery, and createdate is written to
	 * the settletime column by loadRowEntry.
	 */
	private String[] settleLogheadfields = new String[] { "sourceid", "sourcenum", "sourcetype", "createdate" };
	private String[] settleLogEntryfields = new String[] { "settlebilltype", "oppositeorg", "supsettleorg", "settlebillid" };

	/**
	 * 注册监听
	 */
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// Both org fields route their F7 events to beforeF7Select, which applies the permission
		// filter.
		FormUtils.addF7Listener(this, "balanceorg_q", "oppositeorg_q");
	}

	/**
	 * 加载数据前设置默认日期
	 */
	@Override
	public void beforeBindData(EventObject e) {

		super.beforeBindData(e);
		
		MulComboEdit billType = (MulComboEdit) this.getView().getControl("billtypebiz");
		
		// The options are the enabled bill objects; an empty selection later falls back to all
		// enabled bills.
		MulComboUtils.fillsWithBill(BizConfigHelper.getEnableBFMBillObjs(), billType);
		
		// The daterange pair feeds the bill bookdate filter in createModelFilter, while the
		// settledaterange pair feeds the settlement log filter.
		DataRangeUtils.setOneMonth(this.getModel(), "daterange_startdate", "daterange_enddate");
		DataRangeUtils.setOneMonth(this.getModel(), "settledaterange_startdate", "settledaterange_enddate");
	}

	@Override
	public void click(EventObject evt) {
		
		super.click(evt);
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs event) {
		super.afterDoOperation(event);
		String opKey = event.getOperateKey();
		// Only these three operation keys do work here; any other key falls through to default and
		// does nothing.
		switch (opKey) {
		case "queryarap":
			queryArAp(event);
			break;
		case "querysettlebill":
			querySettleBill(event);
			break;
		case "dorefresh":
			doQuery(event);
			break;
		default:
			break;
		}
	}

	/**
	 * 查询源单结算单据
	 * 
	 * @param e
	 */
	private void querySettleBill(AfterDoOperationEventArgs e) {

		EntryGrid entryGrid = getView().getControl("entryentity");
		int[] rows = entryGrid.getSelectRows();
		// Exactly one selected row is required; zero or several rows only shows a tip.
		if (rows.length != 1) {
			this.getView().showTipNotification(FormLang.plsSelectOneBillCheck());
			return;
		}
		int rowIndex = rows[0];
		Long billId = (Long) this.getModel().getValue("sourceid", rowIndex);
		DynamicObject billType = (DynamicObject) this.getModel().getValue("sourcetype", rowIndex);

		String number = billType.getString("number");

		// Collects every settlement bill id recorded in the log for this source bill, deduplicated
		// by the set.
		QFilter logFilter = new QFilter("sourceid", "=", billId);
		String settleBillIdField = "entryentity.settlebillid";
		DynamicObjectCollection query = QueryServiceHelper.query("ism_settlelog",
				settleBillIdField, logFilter.toArray());
		Set<Long> settleBillIds = new HashSet<>(query.size());
		for (DynamicObject settleBillLog : query) {
			long settleBillId = settleBillLog.getLong(settleBillIdField);
			settleBillIds.add(settleBillId);
		}

		// Loads the source bill's downstream link nodes, which are then narrowed using the logged
		// settlement bill ids.
		List<BFRowLinkDownNode> nodes = BFTrackerServiceHelper.loadLinkDownNodes(number, "",
				new Long[] { billId });
		nodes = BotpLinkHelper.getSpecBillIds(settleBillIds, nodes);

		// The operation's localized name is passed along with the nodes to the look-down page.
		EntityOperate source = (EntityOperate) e.getSource();
		PageShowHelper.showLookDownPage(this.getView(), source.getOperateName()
				.getLocaleValue(), nodes);
	}

	/**
	 * 查询单据下游应收和应付
	 * 
	 * @param e
	 */
	private void queryArAp(AfterDoOperationEventArgs e) {

		EntryGrid entryGrid = getView().getControl("entryentity");
		int[] rows = entryGrid.getSelectRows();
		if (rows.length != 1) {
			this.getView().showTipNotification(FormLang.plsSelectOneBillCheck());
			return;
		}
		int rowIndex = rows[0];
		// Uses the row's settlement bill columns, not its source columns as querySettleBill does.
		Long billId = (Long) this.getModel().getValue("settlebillid", rowIndex);
		DynamicObject billType = (DynamicObject) this.getModel().getValue("settlebilltype", rowIndex);

		String number = billType.getString("number");

		List<BFRowLinkDownNode> nodes = BFTrackerServiceHelper.loadLinkDownNodes(number, "",
				new Long[] { billId });

		// Keeps only downstream nodes whose table id is among the AR/AP table definitions.
		Set<Long> tableIds = BotpLinkHelper.getArApTableDefines();

		nodes = BotpLinkHelper.getSpecBillType(nodes, tableIds);

		// If no AR/AP bill was generated, a tip is shown and no page opens.
		if (nodes.isEmpty()) {
			this.getView().showTipNotification(FormLang.notGenerateARorAP());
			return;
		}

		EntityOperate source = (EntityOperate) e.getSource();
		PageShowHelper.showLookDownPage(this.getView(), source.getOperateName()
				.getLocaleValue(), nodes);
	}

	/**
	 * 查询动态单据内部往来查询
	 * 
	 */
	@SuppressWarnings("rawtypes")
	@Override
	protected void doQuery(AfterDoOperationEventArgs event) {

		// Header and entry log fields together: the join's left-side select list and the second
		// set of columns loaded into each row.
		String[] loggerFields = (String[]) ArrayUtils.addAll(settleLogheadfields,
				settleLogEntryfields);
		IDataModel model = this.getModel();
		// The page index is captured before the entries are rebuilt and restored after the
		// refresh.
		int pageIndex = getCurrentPageIndex();

		Set<Long> balanceorg = ControlResultHelper
				.getMultiBaseIds((DynamicObjectCollection) model.getValue("balanceorg_q"));
		Set<Long> oppositeorg = ControlResultHelper
				.getMultiBaseIds((DynamicObjectCollection) model.getValue("oppositeorg_q"));
		// At least one org filter must be chosen, so the log query is never run without an org
		// condition.
		if (CommonUtils.collectionIsEmpty(balanceorg)
				&& CommonUtils.collectionIsEmpty(oppositeorg)) {
			this.getView().showTipNotification(FormLang.noInputOrgInfo());
			return;
		}
		List<QFilter> settleLogFilter = new ArrayList<>();
		// Each org condition is added only when selected; if both are chosen they are combined as
		// separate filters on the query.
		if (CommonUtils.collectionIsNotEmpty(balanceorg)) {
			settleLogFilter.add(new QFilter("entryentity.supsettleorg", "in", balanceorg));
		}
		if (CommonUtils.collectionIsNotEmpty(oppositeorg)) {
			settleLogFilter.add(new QFilter("entryentity.oppositeorg", "in", oppositeorg));
		}

		Date startDate = (Date) model.getValue("settledaterange_startdate");
		Date endDate = (Date) model.getValue("settledaterange_enddate");

		// Adds the settlement-date condition built from the settle range dates.
		settleLogFilter.add(getSettleDateFilter(startDate, endDate));

		Set<String> billTypeNums = ControlResultHelper
				.getMultiSelectSet((String) getModel().getValue("billtypebiz"));
		// An empty bill-type selection becomes all enabled bills; a null set is replaced with a
		// new one before adding.
		if (CommonUtils.collectionIsEmpty(billTypeNums)) {
			billTypeNums = CommonUtils.isNull(billTypeNums) ? new HashSet<String>(16)
					: billTypeNums;
			billTypeNums.addAll(BizConfigHelper.getEnableBFMBills());
		}
		settleLogFilter.add(new QFilter("sourcetype", "in", billTypeNums));

		String selectedFields = BillFieldMappingDataHelper.buildSelectedFieldsSrt(
				settleLogheadfields, "entryentity", settleLogEntryfields);

		// The Algo key is the class's string form plus a suffix, shared by the Algo and the
		// OrmInput.
		String algoKey = this.getClass() + "getFilterDataSet";
		Algo algo = Algo.create(algoKey);
		OrmInput logsIO = new OrmInput(algoKey, "ism_settlelog", selectedFields,
				settleLogFilter.toArray(new QFilter[settleLogFilter.size()]));

		// logsData is read twice: createBillIds iterates a copy, leaving this dataset for the
		// join.
		DataSet logsData = algo.createDataSet(new Input[] { logsIO });
		BillFieldMapCfg fieldMapCfg = new BillFieldMapCfg(billTypeNums);

		DataSet billsData = BillModelDataSetHelper.parallelGetDataWithModelFilter(
				createBillIds(billTypeNums, logsData), fieldMapCfg, queryfields,
				createModelFilter());
		// Entries are cleared before the empty check, so a query with no result leaves the grid
		// empty.
		model.deleteEntryData("entryentity");
		// On an empty result, the datasets are closed before returning.
		if (billsData == null || billsData.isEmpty()) {
			logsData.close();
			if (billsData != null) {
				billsData.close();
			}
			this.getView().showTipNotification(FormLang.noQueryData());
			return;
		}

		// Pairs each log row with the bill row whose billid equals its settlebillid, selecting the
		// log fields and then the bill fields.
		JoinDataSet joinDataSet = logsData.join(billsData).on("settlebillid", "billid")
				.select(loggerFields, queryfields);

		DataSet result = joinDataSet.finish().orderBy(new String[] { "biztime desc" });

		TableValueSetter vs = new TableValueSetter();
		while (result.hasNext()) {
			Row row = result.next();

			// Each addField call appends one value to that column, so after n result rows every
			// column holds n values in the same order.
			loadRowEntry(vs, row, queryfields);
			loadRowEntry(vs, row, loggerFields);
		}
		result.close();
		logsData.close();
		billsData.close();
		((AbstractFormDataModel) model).batchCreateNewEntryRow("entryentity", vs);

		// Restores the page index captured at the start.
		setCurrentPageIndex(event.getOperateKey(), pageIndex);
		getView().updateView("entryentity");
	}

	/**
	 * 创建业务单据过滤条件
	 * 
	 * @return
	 */
	private List<ModelFilter> createModelFilter() {

		List<ModelFilter> filters = new ArrayList<>(16);

		Date startdate = (Date) this.getModel().getValue("daterange_startdate");
		Date enddate = (Date) this.getModel().getValue("daterange_enddate");

		// Each bookdate bound is added only when its date is set, with the date passed through
		// CalendarUtils; with neither date set the list stays empty.
		if (startdate != null) {
			filters.add(
					new ModelFilter("bookdate", ">=", CalendarUtils.getStartDate(startdate)));
		}
		if (enddate != null) {
			filters.add(
					new ModelFilter("bookdate", "<=", CalendarUtils.getEndDate(enddate)));
		}
		return filters;
	}

	/**
	 * 按照单据分组计算结算单据ID
	 * @param settleBillTypes 
	 * @param logsData
	 * @return
	 */
	private Map<String, Set<Long>> createBillIds(Set<String> settleBillTypes, DataSet logsData) {

		// Iterates a copy so the original dataset is still unread for the later join.
		DataSet copyLogs = logsData.copy();
		Map<String, Set<Long>> settleBillIds = new HashMap<>(16);

		while (copyLogs.hasNext()) {
			Row row = copyLogs.next();

			Long billId = row.getLong("settlebillid");
			String billEntityType = row.getString("settlebilltype");
			// Rows with no settlement bill type are skipped. For example, rows (A,1), (A,2),
			// (B,3), (A,1) give {A=[1,2], B=[3]}.
			if (StringUtils.isEmpty(billEntityType)) {
				continue;
			}
			CommonUtils.mapGetSetValue(settleBillIds, billEntityType).add(billId);
		}
		copyLogs.close();
		return settleBillIds;
	}

	/**
	 * 填充单据
	 * 
	 * @param vs
	 * @param row
	 */
	private void loadRowEntry(TableValueSetter vs, Row row, String... fieldNames) {

		for (String field : fieldNames) {
			// The log's createdate is stored in the settletime column instead of a column of its
			// own name.
			if ("createdate".equals(field)) {
				vs.addField("settletime", new Object[] { row.get(field) });
				continue;
			}
			vs.addField(field, new Object[] { row.get(field) });
		}
	}

	@Override
	public void beforeF7Select(BeforeF7SelectEvent event) {

		String key = event.getProperty().getName();
		// Both org fields get the same permission-limited filter; other fields are left unchanged.
		switch (key) {
		case "balanceorg_q":
		case "oppositeorg_q":
			// 结算组织
			this.beforeSelectOrg(event);
			break;
		}
	}

	/**
	 * 过滤F7可选的结算组织
	 * 
	 * @param event
	 */
	private void beforeSelectOrg(BeforeF7SelectEvent event) {

		ListShowParameter param = (ListShowParameter) event.getFormShowParameter();
		List<QFilter> qFilters = param.getListFilterParameter().getQFilters();
		// Drops any existing list filter whose text is "id = -1", keeps the others, then appends
		// the permission filter.
		List<QFilter> collect = qFilters.stream().filter(f -> !"id = -1".equals(f.toString()))
				.collect(Collectors.toList());
		addPermissionOrg(collect);
		param.getListFilterParameter().setQFilters(collect);
	}

	/**
	 * 增加组织权限过滤
	 *
	 * @param collect
	 */
	private void addPermissionOrg(List<QFilter> collect) {

		List<Map<String, String>> hasPermissionOrgs = OrgViewServiceHelper
				.getAllPermissionOrgs("ism_interorgsettleform", "10");
		ArrayList<Long> orgIds = new ArrayList<>();
		for (Map<String, String> tempOrg : hasPermissionOrgs) {
			// One fixed id is excluded; every other permitted org id is parsed to Long.
			if (!tempOrg.get("id").equals("9999999999999")) {
				orgIds.add(Long.parseLong(tempOrg.get("id")));
			}
		}
		// The lookup is limited to the collected ids; if none are collected, the filter has an
		// empty list.
		collect.add(new QFilter("id", "in", orgIds));
	}

	/**
	 * 源单单据编号和结算单单据编号超链接
	 *
	 * @param paramEvent
	 */
	public void hyperLinkClick(HyperLinkClickEvent paramEvent) {

		String fieldName = paramEvent.getFieldName();
		int row = paramEvent.getRowIndex();

		// sourcenum opens the source bill and number opens the settlement bill, both through
		// showSrcBill.
		switch (fieldName) {
		case "sourcenum":
			// 源单
			showSrcBill(row, "sourceid", "sourcetype");
			break;
		case "number":
			// 结算单据
			showSrcBill(row, "settlebillid", "settlebilltype");
			break;
		}
	}

	/**
	 * 打开源单据
	 * 
	 * @param row
	 * @param billIdKey
	 * @param billTypeKey
	 */
	private void showSrcBill(int row, String billIdKey, String billTypeKey) {

		// Reads the bill id and the bill type's number from the clicked entry row, then opens that
		// bill's edit page.
		DynamicObject singleEntry = getModel().getEntryRowEntity("entryentity", row);
		long billId = singleEntry.getLong(billIdKey);
		String billTpye = singleEntry.getDynamicObject(billTypeKey).getString("number");
		PageShowHelper.showBillEdit(getView(), billTpye, billId);
	}
}
