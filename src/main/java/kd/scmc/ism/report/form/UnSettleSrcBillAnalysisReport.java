/*
 * Backs a report of source bills that have not been settled yet, and lets the user settle the
 * selected rows. Three filter values are required, and the source business-time range defaults to
 * one month when it opens empty. On the "settle" item, the selected rows are grouped by bill
 * entity type and one settle-bill generator runs per group. The results are merged, and then
 * either a success notice or per-bill failure reasons are shown before the view refreshes.
 */
package kd.scmc.ism.report.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.events.ItemClickEvent;
import kd.scmc.ism.business.helper.PageShowHelper;
import kd.scmc.ism.common.model.settlebill.SettleBillGenerator;
import kd.scmc.ism.common.result.SettleOperResult;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.control.DataRangeUtils;
import kd.scmc.ism.lang.ModelLang;

public class UnSettleSrcBillAnalysisReport extends AbstractSrcAndVirtualBillReport {

	/**
	 * Filter keys returned by notNullQueryParams(), which the base report treats as required query
	 * inputs.
	 */
	private static final String[] NOT_NULL_PARAMS = new String[] { "srcbillobjfilter", "srcbiztimerange",
			"srcbillstatusfilter" };

	@Override
	protected String[] notNullQueryParams() {
		return NOT_NULL_PARAMS;
	}
	
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        
        Object value = getModel().getValue("srcbiztimefrom");
        // The range is filled only when the start is empty, so a range the user or a saved filter
        // supplied is left untouched.
        if (value == null) {
        	DataRangeUtils.setOneMonth(this.getModel(), "srcbiztimefrom", "srcbiztimeto");
		}
    }

	@Override
	public void itemClick(ItemClickEvent evt) {
		super.itemClick(evt);
		
		switch(evt.getItemKey()) {
		case "settle":
			doSettle();
			break;
		default:
			break;
		}
	}
	
	private void doSettle() {
		List<DynamicObject> selectRows = this.getSelectRows();
		if (CommonUtils.collectionIsEmpty(selectRows)) {
			return;
		}
		
		// Maps each bill id back to its bill number so failure reasons can name bills; a repeated
		// id keeps the last number read.
		Map<Long, String> IdToBillNos = new HashMap<>(16);
		Map<String,Set<Long>> billInfos = new HashMap<>(16);
		for (DynamicObject rows : selectRows) {
			String billEntityType = rows.getDynamicObject("billentitytype").getString("number");
			long billId = rows.getLong("billid");
			String billNo = rows.getString("billno");
			
			CommonUtils.mapGetSetValue(billInfos, billEntityType).add(billId);
			IdToBillNos.put(billId, billNo);
		}
		
		//按照billentitytype进行分类,批量执行
		SettleOperResult result = new SettleOperResult();
		// Each entity type gets its own generator call with all its ids; every outcome is merged
		// into one result, so one failing type does not hide the others.
		for(Map.Entry<String,Set<Long>> billInfoEntry: billInfos.entrySet()) {
			SettleBillGenerator generator = new SettleBillGenerator();
			SettleOperResult curResult = generator.generate(billInfoEntry.getKey(), new ArrayList<>(billInfoEntry.getValue()));
			
			result.combine(curResult);
		}
		
		//失败信息准确显示.
		if(result.isSuccess()) {
			getView().showSuccessNotification(ModelLang.settleSuccess());
		}else {
			// Failures are reported by bill number through the id map built above.
			PageShowHelper.showOperResult(this.getView(), result.getFailReasonsWithNo(IdToBillNos));
		}
		
		//刷新页面
		getView().invokeOperation("refresh");
	}
	
}
