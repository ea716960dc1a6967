/*
 * Report of virtual bills that lets the user delete selected virtual bills whose row flag
 * billisexist is false. It requires the virtual bill entity, time range and status, and it
 * defaults the virtual business time to one month when that is unset. The handledeletebill toolbar
 * item checks that rows are selected and asks for confirmation. confirmCallBack then groups the
 * qualifying rows by entity number, loads those bills, runs them together through negativeExecute,
 * shows success or per-bill failure reasons, and refreshes the report. A click on a source bill
 * number opens the source bill.
 */
package kd.scmc.ism.report.form;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.orm.query.QFilter;
import kd.scmc.ism.business.helper.BillBusinessHelper;
import kd.scmc.ism.business.helper.PageShowHelper;
import kd.scmc.ism.common.result.BatchBillOpResult;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.control.DataRangeUtils;
import kd.scmc.ism.lang.CommonLang;
import kd.scmc.ism.lang.FormLang;
import kd.scmc.ism.lang.ReportLang;
import kd.scmc.ism.model.flow.BillBatchFlowExecutor;

/***
 * 异常虚拟单据报表
 */
public class ExceptionVirtualBillReport extends AbstractSrcAndVirtualBillReport {

	/*** 不能为空的字段 */
	private static final String[] NOT_NULL_PARAMS = new String[] { "vbillobjsfilter", "vbiztimerange",
			"vbillstatusfilter" };


	@Override
	public void beforeBindData(EventObject e) {
		super.beforeBindData(e);
		// Only an empty start date triggers the one-month default, so a range the user already
		// entered is kept.
		Object value = this.getModel().getValue("vbiztimefrom");
		if (value == null) {
			DataRangeUtils.setOneMonth(getModel(), "vbiztimefrom","vbiztimeto");
		}
	}
	
	@Override
	protected String[] notNullQueryParams() {
		return NOT_NULL_PARAMS;
	}

	@Override
	public void hyperLinkClick(HyperLinkClickEvent e) {
		// The parent opens the virtual bill for billno clicks; this override adds srcbillno.
		super.hyperLinkClick(e);
		String fieldName = e.getFieldName();
		DynamicObject rowData = getHyperClickRow(e);
		switch (fieldName) {
			case "srcbillno":
				srcbillNoHyperClick(rowData);
				break;
			default:
				break;
		}
	}

	private void srcbillNoHyperClick(DynamicObject rowData) {
		PageShowHelper.showBillEdit(getView(), rowData.getDynamicObject("srcbillentity"),
				rowData.getLong("srcbillid"));
	}

	@Override
	public void itemClick(ItemClickEvent evt) {
		super.itemClick(evt);
		switch (evt.getItemKey()) {
			case "handledeletebill":
				// 移除虚拟单据
				doVBillDelete();
				break;
			default:
				break;
		}
	}

	/**
	 * 删除虚拟单据
	 */
	private void doVBillDelete() {
		List<DynamicObject> rows = getSelectRows();
		if (CommonUtils.collectionIsEmpty(rows)) {
			// Nothing is deleted and no confirmation is shown when no row is selected.
			throw new KDBizException(FormLang.plsSelectData());
		}
		// 是否确定删除虚拟单据?
		getView().showConfirm(ReportLang.vbillDeleteCheck(), MessageBoxOptions.OKCancel,
				new ConfirmCallBackListener("vbilldelete", this));
	}

	@Override
	public void confirmCallBack(MessageBoxClosedEvent e) {
		super.confirmCallBack(e);
		// The callback id ties this branch to the confirmation raised in doVBillDelete; any other
		// answer does nothing.
		if ("vbilldelete".equals(e.getCallBackId()) && MessageBoxResult.Yes.equals(e.getResult())) {
			// The selection is read again at confirmation, so the rows selected at that moment are
			// used.
			List<DynamicObject> selectRows = getSelectRows();

			Map<String, Set<Long>> entityToIds = new HashMap<>(16);
			for (DynamicObject selectRow : selectRows) {
				boolean billisexist = selectRow.getBoolean("billisexist");
				if (!billisexist) {
					// Ids are grouped by entity number so that each entity is queried once; two
					// rows of entity X and one of Y lead to two queries.
					String vbillentity = selectRow.getDynamicObject("billentitytype").getString("number");
					Long billId = selectRow.getLong("billid");
					CommonUtils.mapGetSetValue(entityToIds, vbillentity).add(billId);
				}
			}
			// When every selected row has billisexist set, only a tip is shown and nothing runs.
			if (entityToIds.isEmpty()) {
				getView().showTipNotification(ReportLang.srcbillNotExistToDeal());
				return;
			}

			Map<Long, String> billInfosMap = new HashMap<>(16);
			BillBatchFlowExecutor executor = new BillBatchFlowExecutor();
			for (Map.Entry<String, Set<Long>> billIds : entityToIds.entrySet()) {
				DynamicObject[] simpleBillInfo = BillBusinessHelper.getSimpleBillInfo(billIds.getKey(),
						new QFilter("id", "in", billIds.getValue()));
				for (DynamicObject billObj : simpleBillInfo) {
					// Bill numbers are kept by id so that failure reasons can be shown against
					// bill numbers.
					billInfosMap.put(billObj.getLong("id"), billObj.getString("billno"));
					executor.addBill(billObj);
				}
			}

			// All bills loaded from every entity are processed in one batch call.
			BatchBillOpResult positiveExecute = executor.negativeExecute();
			if (positiveExecute.isSuccess()) {
				getView().showSuccessNotification(CommonLang.executeSuccess());
			} else {
				Map<String, Object> failReasonInfo = positiveExecute.getFailReasonInfoWithNo(billInfosMap);
				// The result page opens only when there are failure reasons to show.
				if (CommonUtils.mapIsNotEmpty(failReasonInfo)) {
					PageShowHelper.showOperResult(getView(), failReasonInfo);
				}
			}
			// 刷新报表数据
			getView().invokeOperation("refresh");
		}
	}

}
