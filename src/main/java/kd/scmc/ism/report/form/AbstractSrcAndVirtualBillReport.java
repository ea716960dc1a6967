/*
 * Shared form behaviour for reports that list source bills and virtual bills. By default it
 * requires the source bill entity, the source business time range and the virtual bill entities.
 * It registers toolbar, F7 and hyperlink listeners, and a click on a bill number opens that bill.
 * Helpers return the clicked row, the selected rows of reportlistap, and the numbers of the
 * virtual bill types chosen in the query filter. Subclasses extend hyperLinkClick and return
 * column names from sortFilterColumns to make those columns filterable.
 */
package kd.scmc.ism.report.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.report.IReportListModel;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.report.ReportList;
import kd.bos.report.events.SortAndFilterEvent;
import kd.scmc.ism.business.helper.PageShowHelper;
import kd.scmc.ism.business.selectlistener.billmainentity.BillEnableBFM;
import kd.scmc.ism.business.selectlistener.billmainentity.BillEnableSettleJudge;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.control.FormUtils;

/*
 * 源虚单适用的报表基类页面
 */
public abstract class AbstractSrcAndVirtualBillReport extends AbstractIsmReport implements HyperLinkClickListener {

	/*** 不能为空的字段 */
	private static final String[] NOT_NULL_PARAMS = new String[] { "srcbillobjfilter", "srcbiztimerange",
			"vbillobjsfilter" };

	@Override
	protected String[] notNullQueryParams() {
		return NOT_NULL_PARAMS;
	}

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// 注册工具栏的按钮事件
		addItemClickListeners("toolbarap");

		// 注册源单业务实体过滤 监听
		addF7Listener(BillEnableSettleJudge.getInstance(), "srcbillobjfilter");

		// 注册虚拟单据业务实体过滤 监听
		addF7Listener(BillEnableBFM.getInstance(), "vbillobjsfilter");

		// Links in the report list are routed to hyperLinkClick in this class.
		FormUtils.addHyperClickListener(this, "reportlistap");
	}

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		// super.propertyChanged already handles these two keys; running changeBillNoFrom again
		// sets the same value and the same enable state.
		super.propertyChanged(e);
		String key = e.getProperty().getName();
		switch (key) {
			case "srcbillfrom":
				changeBillNoFrom(e, "srcbillto");
				break;
			case "vbillfrom":
				changeBillNoFrom(e, "vbillto");
				break;
			default:
				break;
		}
	}

	@Override
	public void hyperLinkClick(HyperLinkClickEvent e) {
		String fieldName = e.getFieldName();
		// The row is read before the switch, so it is fetched even for fields that this class
		// ignores.
		DynamicObject rowData = getHyperClickRow(e);
		switch (fieldName) {
			case "billno":
				billNoHyperClick(rowData);
				break;
			default:
				break;
		}
	}

	/**
	 * 单号查看详情
	 *
	 * @param rowData
	 */
	private void billNoHyperClick(DynamicObject rowData) {
		// The bill's entity type and id come from the clicked row's billentitytype and billid
		// columns.
		PageShowHelper.showBillEdit(getView(), rowData.getDynamicObject("billentitytype"),
				rowData.getLong("billid"));
	}

	/**
	 * 获取选择的虚拟单据的类型
	 * 
	 * @return
	 */
	protected Set<String> getVBillTypes() {
		// Reads from the query parameters that were submitted, not from the live form fields.
		DynamicObjectCollection vbiltypes = getQueryParam().getFilter()
				.getDynamicObjectCollection("vbillobjsfilter");
		return CommonUtils.getNumberList(vbiltypes);
	}

	/***
	 * 获取单击的行
	 *
	 * @param e
	 * @return
	 */
	protected DynamicObject getHyperClickRow(HyperLinkClickEvent e) {
		// The event source is expected to be the report list control.
		ReportList reportList = (ReportList) e.getSource();
		IReportListModel reportModel = reportList.getReportModel();
		return reportModel.getRowData(e.getRowIndex());
	}

	/***
	 * 获取选中行
	 *
	 * @return
	 */
	protected List<DynamicObject> getSelectRows() {
		ReportList reportList = (ReportList) getView().getControl("reportlistap");
		// Selected row indexes map straight to report model rows; no selection gives an empty
		// list.
		int[] selectedRows = reportList.getEntryState().getSelectedRows();
		IReportListModel reportModel = reportList.getReportModel();

		List<DynamicObject> rowDatas = new ArrayList<>(selectedRows.length);
		for (int index : selectedRows) {
			rowDatas.add(reportModel.getRowData(index));
		}
		return rowDatas;
	}

	@Override
	public void setSortAndFilter(List<SortAndFilterEvent> list) {
		super.setSortAndFilter(list);
		String[] sortFilterColumns = sortFilterColumns();
		// Subclasses without filter columns leave the events as the parent set them.
		if (CommonUtils.arrayIsEmpty(sortFilterColumns)) {
			return;
		}
		Set<String> columns = new HashSet<>(Arrays.asList(sortFilterColumns));
		for (SortAndFilterEvent event : list) {
			if (columns.contains(event.getColumnName())) {
				// Only the listed columns are switched to filterable; all other events keep their
				// current setting.
				event.setFilter(true);
			}
		}
	}
	
	protected String[] sortFilterColumns() {
		return null;
	}

}
