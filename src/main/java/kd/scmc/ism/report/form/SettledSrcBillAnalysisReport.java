/*
 * Report of source bills with their settlement state that can open the virtual bills linked to one
 * or more source rows. It requires all six source and virtual filters, defaults both business time
 * ranges to one month, and makes the vbillcount column filterable. A click on vbillcount or the
 * checkbillinfo toolbar item calls showVBillInfo. That method rebuilds the virtual bill filters
 * from the query, limits them to the rows' bill ids and queries the chosen virtual entity types.
 * It then passes one map per distinct virtual bill, merged with its source bill's id, type and
 * number, to PageShowHelper.showVBillInfo.
 */
package kd.scmc.ism.report.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.scmc.ism.business.helper.BillModelDataSetHelper;
import kd.scmc.ism.business.helper.PageShowHelper;
import kd.scmc.ism.common.model.entity.ModelFilter;
import kd.scmc.ism.common.model.handler.BillFieldMapCfg;
import kd.scmc.ism.common.utils.control.DataRangeUtils;
import kd.scmc.ism.model.vg.IValueGetAdapter;
import kd.scmc.ism.model.vg.impl.FilterInfoValueGetter;
import kd.scmc.ism.report.comm.SrcAndVirtualBillCommBiz;

/***
 * 源单结算情况分析
 */
public class SettledSrcBillAnalysisReport extends AbstractSrcAndVirtualBillReport {

	/*** 不能为空的字段 */
	private static final String[] NOT_NULL_PARAMS = new String[] { "srcbillobjfilter", "srcbiztimerange",
			"srcbillstatusfilter", "vbillobjsfilter", "vbiztimerange", "vbillstatusfilter" };

	@Override
	protected String[] notNullQueryParams() {
		return NOT_NULL_PARAMS;
	}

	private static final String[] FILTER_COLUMN = new String[] { "vbillcount" };

	@Override
	protected String[] sortFilterColumns() {
		// Returned to the base class, which marks vbillcount as filterable in setSortAndFilter.
		return FILTER_COLUMN;
	}

	@Override
	public void beforeBindData(EventObject e) {
		super.beforeBindData(e);
		// Each range gets its one-month default only when its own start date is empty.
		Object value = this.getModel().getValue("vbiztimefrom");
		if (value == null) {
			DataRangeUtils.setOneMonth(getModel(), "vbiztimefrom","vbiztimeto");
		}
		Object srcValue = this.getModel().getValue("srcbiztimefrom");
		if (srcValue == null) {
			DataRangeUtils.setOneMonth(getModel(), "srcbiztimefrom","srcbiztimeto");
		}
	}

	@Override
	public void itemClick(ItemClickEvent evt) {
		super.itemClick(evt);
		switch (evt.getItemKey()) {
			case "checkbillinfo":
				// 查看虚拟单据信息
				checkbillinfo();
				break;
		}
	}

	/*** 查看所选单据的虚拟单据信息 */
	private void checkbillinfo() {
		// The selected rows are passed as an array so that this path and the single clicked row
		// share showVBillInfo.
		showVBillInfo(getSelectRows().toArray(new DynamicObject[0]));
	}

	@Override
	public void hyperLinkClick(HyperLinkClickEvent e) {
		super.hyperLinkClick(e);
		String fieldName = e.getFieldName();
		if ("vbillcount".equals(fieldName)) {
			showVBillInfo(getHyperClickRow(e));
		}
	}

	/***
	 * 显示虚拟单据
	 *
	 * @param rowDatas
	 */
	protected void showVBillInfo(DynamicObject... rowDatas) {
		// Virtual bill filters are read from the submitted query parameters, so the linked bills
		// match the filters that produced the report.
		IValueGetAdapter valueGetter = new FilterInfoValueGetter(getQueryParam().getFilter());

		Set<Long> srcBillIds = new HashSet<>(rowDatas.length);
		Map<Long, Map<String, Object>> srcInfos = new HashMap<>(rowDatas.length);
		for (DynamicObject rowData : rowDatas) {
			Map<String, Object> srcInfo = new HashMap<>(3);

			Long srcId = rowData.getLong("billid");

			srcInfo.put("srcbillid", rowData.get("billid"));
			srcInfo.put("srcbilltype", rowData.getDynamicObject("billentitytype").getString("number"));
			srcInfo.put("srcbillno", rowData.getString("billno"));

			// Rows are keyed by source bill id, and a repeated id keeps the info from the last
			// row.
			srcInfos.put(srcId, srcInfo);

			srcBillIds.add(srcId);
		}

		// 获取虚拟单据的信息
		List<ModelFilter> vBillModelFilter = SrcAndVirtualBillCommBiz.getVBillModelFilter(valueGetter);
		// This narrows the virtual bill query to bills whose srcbillid is among the given rows.
		vBillModelFilter.add(new ModelFilter("srcbillid", "in", srcBillIds));
		
		DataSet vBillInfo = BillModelDataSetHelper.parallelGetDataWithModelFilter(getVBillTypes(),
				BillFieldMapCfg.buildAll(), new String[] { "srcbillid" }, vBillModelFilter);

		// Grouping on every field with no aggregates leaves distinct rows, so two identical rows
		// become one.
		vBillInfo = vBillInfo.groupBy(vBillInfo.getRowMeta().getFieldNames()).finish();

		List<Map<String, Object>> params = new ArrayList<>(128);
		for (Row row : vBillInfo) {
			Long srcBillId = row.getLong("srcbillid");

			Map<String, Object> param = new HashMap<>(16);
			// The srcbillid filter keeps the returned ids within the keys of srcInfos, so each
			// virtual bill picks up its source bill's three fields.
			param.putAll(srcInfos.get(srcBillId));

			param.put("vbillid", row.getLong("billid"));
			param.put("vbilltype", row.getString("billentitytype"));
			param.put("vbillno", row.getString("billno"));

			params.add(param);
		}
		
		Map<String, String> custParam = new HashMap<>();
		// The flag is passed as the string "true".
		custParam.put("ischecklog", String.valueOf(true));

		PageShowHelper.showVBillInfo(getView(), params, custParam);
	}

}
