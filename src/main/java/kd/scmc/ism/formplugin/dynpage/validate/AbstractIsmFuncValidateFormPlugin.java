/*
 * A base form plugin for pages that act on bills listed by number in the "billlist" entry grid.
 * The bill type is read from the "billtype" field's number, and each row's bill number is resolved
 * to a stored bill by getBill. The current-row and checked-row helpers both run through getBill
 * and raise a business exception when nothing matches, nothing is checked or a row has no number.
 * A service context is built lazily and reused by executeActions. When a settle fails, the result
 * is shown by mapping primary keys back to bill numbers.
 */
package kd.scmc.ism.formplugin.dynpage.validate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.exception.KDBizException;
import kd.bos.form.control.EntryGrid;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.ism.business.action.AbstractSettleAction;
import kd.scmc.ism.business.action.SettleActionProcessor;
import kd.scmc.ism.business.helper.PageShowHelper;
import kd.scmc.ism.common.errocode.ISMErrorCode;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.result.SettleOperResult;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.formplugin.template.AbstractISMFormPlugin;
import kd.scmc.ism.lang.FormLang;
import kd.scmc.ism.lang.ModelLang;

public abstract class AbstractIsmFuncValidateFormPlugin extends AbstractISMFormPlugin {

	/**
	 * Null until getServiceContext first runs; after that, every executeActions call on this
	 * plugin instance shares the same context.
	 */
	private ISMServiceContext serviceContext = null;

	protected final String getBillType() {
		// The billtype field must hold a value, since its number is read directly.
		DynamicObject billType = (DynamicObject) this.getValue("billtype");
		return billType.getString("number");
	}

	protected final DynamicObject getCurrentSelectBill(String bill) {
		// Uses the focused row, not the checked rows; getBill throws if that row has no bill
		// number.
		int index = this.getModel().getEntryCurrentRowIndex("billlist");

		List<DynamicObject> selectedBill = this.getBill(bill, index);
		// An empty list means no bill of this type carries that row's number.
		if(selectedBill.isEmpty()) {
			throw new KDBizException(ISMErrorCode.queryNoData(FormLang.curBillNotExist()));
		}

		return selectedBill.get(0);
	}

	protected final List<DynamicObject> getSelectedBill(String billtype) {
		EntryGrid entryGrid = (EntryGrid) this.getView().getControl("billlist");
		int[] selectRowIdex = entryGrid.getSelectRows();
		// Having no checked rows is rejected before any query runs.
		if (selectRowIdex.length == 0) {
			throw new KDBizException(FormLang.plsSelectExecuteData());
		}

		return this.getBill(billtype, selectRowIdex);
	}

	protected final Map<Long, String> getBillIdAndNo(List<DynamicObject> billList) {
		// Keyed by primary key, so if two bills share a key, the later one's number wins.
		Map<Long, String> billMap = new HashMap<>(16);
		for (DynamicObject bill : billList) {
			billMap.put((Long) bill.getPkValue(), bill.getString("billno"));
		}
		return billMap;
	}

	/**
	 * 取选中行那些没有查到单据的数据（行号, billno）
	 */
	protected final Map<Long, String> getSelectedBillNotExist(Map<Long, String> selectedBill) {
		EntryGrid entryGrid = (EntryGrid) this.getView().getControl("billlist");
		int[] selectRowIdex = entryGrid.getSelectRows();
		Map<Long, String> notExistBill = new HashMap<>(16);

		IDataModel model = this.getModel();
		// Row indexes are widened to long map keys. For example, rows 0 and 2 holding A and B,
		// with selectedBill values {A}, give {2: B}; rows with an empty number are skipped.
		for(int i : selectRowIdex){
			String billNo = (String) model.getValue("billno", i);
			if(StringUtils.isNotEmpty(billNo) && !selectedBill.containsValue(billNo)){
				notExistBill.put((long) i, billNo);
			}
		}

		return notExistBill;
	}

	/**
	 * Keeps the grid's selection order, and a number that appears on several checked rows adds
	 * each of those row indexes.
	 */
	protected final List<Integer> getBillIndex(List<String> billNos){
		List<Integer> billIndex = new ArrayList<>(billNos.size());
		EntryGrid entryGrid = (EntryGrid) this.getView().getControl("billlist");
		int[] selectRowIdex = entryGrid.getSelectRows();
		IDataModel model = this.getModel();
		for(int rowIndex : selectRowIdex){
			String billNo = (String) model.getValue("billno", rowIndex);
			if(StringUtils.isNotEmpty(billNo) && billNos.contains(billNo)){
				billIndex.add(rowIndex);
			}
		}

		return billIndex;
	}

	/**
	 * Any row without a number aborts the whole lookup and reports 1-based sequences, e.g. empty
	 * indexes 0 and 3 report 1 and 4. The result follows the loaded map's value order, not row
	 * order, and numbers that are not found drop out, so the list can be shorter than indexs.
	 */
	protected final List<DynamicObject> getBill(String billtype, int... indexs) {
		IDataModel model = this.getModel();

		List<String> billNos = new ArrayList<>(indexs.length);
		List<String> eptEntrySeqs = new ArrayList<>(indexs.length);
		for (int i : indexs) {
			String billNo = (String) model.getValue("billno", i);
			if (StringUtils.isNotEmpty(billNo)) {
				billNos.add((String) model.getValue("billno", i));
			} else {
				eptEntrySeqs.add(String.valueOf(i + 1));
			}
		}
		if (!eptEntrySeqs.isEmpty()) {
			throw new KDBizException(FormLang.plsInputBillNo(CommonUtils.transToStr(eptEntrySeqs)));
		}

		QFilter filter = new QFilter("billno", "in", billNos);
		Map<Object, DynamicObject> querybills = BusinessDataServiceHelper.loadFromCache(billtype, filter.toArray());
		List<DynamicObject> bills = new ArrayList<>(querybills.size());
		for (DynamicObject bill : querybills.values()) {
			bills.add(bill);
		}

		return bills;
	}

	/**
	 * 获取上下文信息
	 */
	public ISMServiceContext getServiceContext() {
		// Lazy, unsynchronized initialisation on the plugin's first use.
		if (this.serviceContext == null) {
			this.serviceContext = ISMServiceContext.build();
		}
		return serviceContext;
	}

	/**
	 * 展示结算操作结果，失败时按单据编号显示失败原因.
	 */
	public void showSettleOperResult(SettleOperResult operResult) {
		if (operResult == null) {
			return;
		}

		if (operResult.isSuccess()) {
			// 弹出执行成功提示
			this.getView().showSuccessNotification(ModelLang.settleSuccess());
		} else {
			// On failure, the checked rows are queried again so fail reasons can be keyed by bill
			// number; this throws if no row is checked.
			Map<Long, String> billNos = new HashMap<>(16);
			List<DynamicObject> bills = this.getSelectedBill(getBillType());
			for (DynamicObject bill : bills) {
				billNos.put(DynamicObjectUtil.getPkValue(bill), bill.getString("billno"));
			}
			PageShowHelper.showOperResult(this.getView(), operResult.getFailReasonsWithNo(billNos));
		}
	}

	/**
	 * 展示结算操作结果，失败时按单据编号（含附加的单据信息）显示失败原因.
	 */
	public void showSettleOperateResult(SettleOperResult operResult, Map<Long, String> billInfo) {
		if (operResult == null) {
			return;
		}

		if (operResult.isSuccess()) {
			// 弹出执行成功提示
			this.getView().showSuccessNotification(ModelLang.settleSuccess());
		} else {
			Map<Long, String> billNos = new HashMap<>(16);
			List<DynamicObject> bills = this.getSelectedBill(getBillType());
			for (DynamicObject bill : bills) {
				billNos.put(DynamicObjectUtil.getPkValue(bill), bill.getString("billno"));
			}
			// billInfo must not be null; its entries override numbers already mapped for the same
			// key.
			if(!billInfo.isEmpty()){
				billNos.putAll(billInfo);
			}
			PageShowHelper.showOperResult(this.getView(), operResult.getFailReasonsWithNo(billNos));
		}
	}

	/**
	 * 按照指定顺序执行其他业务操作行.
	 */
	protected void executeActions(ISMRequestContext reqContext, List<AbstractSettleAction> actions) {
		// Actions run in list order against the shared service context.
		SettleActionProcessor.build(actions, this.getServiceContext()).doProcess(reqContext);
	}
}
