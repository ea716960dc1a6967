/*
 * Edits a rule that resets fields on a chosen target bill, where each entryentity row holds a
 * target field and a constant for it. The user picks the bill through an F7 filtered by
 * BillEnableBFM. Clicking the field-name cell opens a column picker, and clicking the constants
 * cell opens a constant-input dialog. Both dialogs answer through closedCallBack, which tells them
 * apart by action id. Changing the bill empties the rows, and picking a field clears that row's
 * constant, so each constant belongs to the field it was entered for.
 */
package kd.scmc.ism.formplugin.generate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.EventObject;

import kd.bos.basedataref.BaseDataCheckRefrence;
import kd.bos.basedataref.BaseDataCheckRefrenceResult;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.scmc.ism.business.helper.InputConstsHelper;
import kd.scmc.ism.business.helper.PageShowHelper;
import kd.scmc.ism.business.selectlistener.billmainentity.BillEnableBFM;
import kd.scmc.ism.common.model.args.InputConstsResult;
import kd.scmc.ism.common.selectstrategy.SettleRelationsStrategy;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.control.FormUtils;
import kd.scmc.ism.formplugin.template.AbstractColSelectEdit;
import kd.scmc.ism.lang.FormLang;

import org.apache.commons.lang.StringUtils;

/**
 * 单据字段复位，列选择单据
 */
public class BillFieldResetRuleEdit extends AbstractColSelectEdit{

	/**
	 * Action id of the column-picker callback; closedCallBack treats every other action id as a
	 * constant-input result.
	 */
	private static final String SELECT_TARGET_BILLFIELD_CB = "selectBillFieldCB";

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// Makes the constants and field-name cells clickable so click can open their dialogs, and
		// limits the target bill F7 to the bills BillEnableBFM allows.
		addItemClickListeners("advcontoolbarap");
		addClickListeners("constantsdesc", "targetfiledname");
		FormUtils.addF7Listener(BillEnableBFM.getInstance(), this, "targetbill");
	}

	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		setTargetBillEnable();
	}

	/**
	 * Disables the target bill only for a saved rule that the reference check reports as
	 * referenced; a new rule (id 0) returns at once and keeps the field editable.
	 */
	private void setTargetBillEnable() {
		DynamicObject data = this.getModel().getDataEntity();
		Long id = data.getLong("id");
		if (id == 0) {
			return;
		}

		BaseDataCheckRefrence checker = new BaseDataCheckRefrence();
		BaseDataCheckRefrenceResult refrenceResult = checker.checkRef((BasedataEntityType) data.getDataEntityType(), data.getPkValue());
		boolean isRefrence = refrenceResult.isRefence();
		if (isRefrence) {
			this.getView().setEnable(false, "targetbill");
		}
	}


	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);
		final String key = e.getProperty().getName();
		switch (key) {
			case "targetbill": {
				// The rows' field keys were chosen from the previous bill, so every row is
				// removed.
				this.getModel().deleteEntryData("entryentity");
				break;
			}
			case "targetfiledname": {
				changeTargetFieldKey(e);
				break;
			}
		}
	}

	/**
	 * For each changed row, clears the field key and both constant fields. The writes sit between
	 * beginInit and endInit, so the entry grid is refreshed by hand afterwards.
	 */
	private void changeTargetFieldKey(PropertyChangedArgs e) {
		ChangeData[] changeSet = e.getChangeSet();
		IDataModel model = this.getModel();
		model.beginInit();
		for (ChangeData changeData : changeSet) {
			int rowIndex = changeData.getRowIndex();
			model.setValue("targetfiledkey",null,rowIndex);
			model.setValue("constants",null,rowIndex);
			model.setValue("constantsdesc",null,rowIndex);
		}
		model.endInit();
		this.getView().updateView("entryentity");
	}

	@Override
	public void click(final EventObject evt) {
		super.click(evt);
		final String key = FormUtils.getControlEventKey(evt);
		switch (key) {
			case "constantsdesc": {
				clickConstants();
				break;
			}
			case "targetfiledname": {
				clickTargetBillName();
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Stops with a tip unless a target bill is set and the current row has a field key. The key,
	 * passed through getFieldKey, is looked up on the bill's entity metadata, and the property
	 * found there goes to InputConstsHelper to open the constant dialog.
	 */
	private void clickConstants(){
		IDataModel model = this.getModel();
		DynamicObject targetBill = (DynamicObject) this.getModel().getValue("targetbill");
		if (CommonUtils.isNull(targetBill)) {
			this.getView().showTipNotification(FormLang.plsSelectTargetBillObj());
			return;
		}
		// The dialog result is later written to whatever row is current when closedCallBack runs.
		int index = model.getEntryCurrentRowIndex("entryentity");
		String fieldKey = (String) model.getValue("targetfiledkey", index);
		if (StringUtils.isEmpty(fieldKey)) {
			this.getView().showTipNotification(FormLang.plsSelectTargetField());
			return;
		}
		fieldKey = getFieldKey(fieldKey);
		MainEntityType entityType = EntityMetadataCache.getDataEntityType(targetBill.getString("number"));
		IDataEntityProperty prop = entityType.findProperty(fieldKey);
		InputConstsHelper.showInputConsts(this, this.getView(), prop);

	}

	private void clickTargetBillName() {
		DynamicObject targetBill = (DynamicObject) this.getModel().getValue("targetbill");
		if (targetBill == null) {
			this.getView().showTipNotification(FormLang.plsSelectTargetBillObj());
			return;
		}
		// Opens the column picker on the bill's entity number using SettleRelationsStrategy; the
		// choice comes back in closedCallBack under SELECT_TARGET_BILLFIELD_CB.
		PageShowHelper.showSelectColsPage(this.getView(),targetBill.getString("number"),new SettleRelationsStrategy(),null,new CloseCallBack(this, SELECT_TARGET_BILLFIELD_CB));
	}

	/**
	 * Every value is written inside beginInit/endInit. This matters for targetfiledname: otherwise
	 * propertyChanged would run changeTargetFieldKey and wipe the key that was just chosen.
	 */
	@Override
	public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
		super.closedCallBack(closedCallBackEvent);
		String sourceFldKey = closedCallBackEvent.getActionId();
		IDataModel model = this.getModel();
		model.beginInit();
		if (SELECT_TARGET_BILLFIELD_CB.equals(sourceFldKey)) {
			// Picker data is a JSON array string, and only its first element is used:
			// [{"id":"k","text":"Name"}] sets targetfiledkey to k and targetfiledname to Name.
			String selectField = (String) closedCallBackEvent.getReturnData();
			if (StringUtils.isNotEmpty(selectField)) {
				JSONArray array = JSON.parseArray(selectField);
				// This early return has to close the init block itself; otherwise the model would
				// stay in init mode.
				if (array.isEmpty()) {
					model.endInit();
					return;
				}
				JSONObject jsonObject = array.getJSONObject(0);
				showTargetBillField(jsonObject.getString("id"), jsonObject.getString("text"));
			}
		} else {
			// A null result leaves the current row unchanged.
			InputConstsResult inputConstsResult = InputConstsHelper.getInputConstsResult(closedCallBackEvent);
			if (inputConstsResult != null) {
				int rowIndex = model.getEntryCurrentRowIndex("entryentity");
				model.setValue("constantsdesc", inputConstsResult.getConstsDes(), rowIndex);
				model.setValue("constants", inputConstsResult.getConsts(), rowIndex);
			}
		}
		model.endInit();
		this.getView().updateView("entryentity");
	}

	/**
	 * Writes the picked field to the current row and clears its constant, because a constant
	 * entered for the previous field no longer applies.
	 */
	private void showTargetBillField(Object resultKey, Object resultName) {
		IDataModel model = this.getModel();
		int rowIndex = model.getEntryCurrentRowIndex("entryentity");
		model.setValue("targetfiledkey", resultKey, rowIndex);
		model.setValue("targetfiledname", resultName, rowIndex);
		model.setValue("constants",null,rowIndex);
		model.setValue("constantsdesc",null,rowIndex);
	}


}
