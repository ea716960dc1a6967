/*
 * Customizes the parent condition-formula editor. It hides the select-type and formula-description
 * fields and sends condition clicks to a custom condition form. When the caller passed a
 * comboProp, it also lets a constant be picked from combo items. Each popup is opened with a
 * CloseCallBack action id; closedCallBack handles only the combo pick and hands every other id,
 * including the condition form's, to the parent class. Confirming is blocked until every entry row
 * has both a condition and a constant description.
 */
package kd.scmc.ism.formplugin.dynpage.popup;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.designer.botp.GetValByConditionEdit;
import kd.bos.entity.botp.CRFormula;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.scmc.ism.business.helper.PageShowHelper;
import kd.scmc.ism.lang.FormLang;

/**
 * ISM 计算公式编辑窗口
 * 主要处理公式点开后跳转到自定义视图公式编辑窗口
 */
public class ISMGetValByConditionEdit extends GetValByConditionEdit {
	
	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		// Hidden because rows here carry a constant; receiveComboConstant also clears formuladesc
		// whenever a combo value is picked.
		this.getView().setVisible(Boolean.FALSE, new String[]{"selecttype", "formuladesc"});
	}
	
	@Override
	public void click(EventObject e) {
		String srcCtrlKey = ((Control)e.getSource()).getKey();
		if (srcCtrlKey.equalsIgnoreCase("conditiondesc")) { 
			showConditionForm();
		} else if (srcCtrlKey.equalsIgnoreCase("constantdesc")) { 
			// comboProp comes from the custom parameters of whoever opened this form; without it,
			// constant editing falls back to the parent's own click handling.
			Object prop = this.getView().getFormShowParameter().getCustomParams().get("comboProp");
			if (prop != null) { 
				FormShowParameter showParameter = new FormShowParameter();
				showParameter.setFormId("ide_comboitemsselect");
				showParameter.getCustomParams().put("comboProp", prop);
				// This action id must match the check in closedCallBack, or the picked value would
				// be passed to the parent class instead of receiveComboConstant.
				showParameter.setCloseCallBack(new CloseCallBack(this, "comboConstantdesc"));
				showParameter.getOpenStyle().setShowType(ShowType.Modal);
				this.getView().showForm(showParameter);
			} else {
			 super.click(e);
			}
		} else if (srcCtrlKey.equalsIgnoreCase("btnok")) { 
			DynamicObjectCollection entries = this.getModel().getEntryEntity("entryentity");
			List<String> eptEntrySeq = new ArrayList<>(16);
			for (DynamicObject entry : entries) {
				String cdt = entry.getString("condition");
				String fml = entry.getString("constantdesc");
				// A row counts as incomplete if either its condition or its constant description
				// is empty. For example, rows with seq 2 and 4 missing a condition give a tip
				// naming 2 and 4, and the parent's confirm never runs.
				if (StringUtils.isEmpty(cdt) || StringUtils.isEmpty(fml)) { 
					eptEntrySeq.add(entry.getString("seq"));
				}
			}
			if (eptEntrySeq.isEmpty()) { 
				super.click(e);
			} else {
				this.getView().showTipNotification(FormLang.plsInsetConditionOrFormula(eptEntrySeq));
			}
		} else {
			super.click(e);			
		}
	}
	
	/**显示检验表达式*/
	private void showConditionForm() { 
		// The result comes back under action id conditiondesc, which closedCallBack passes on to
		// the parent class.
		FormShowParameter showParameter = PageShowHelper.getConditionParam(new CloseCallBack(this, "conditiondesc"));
		int rowIndex = this.getModel().getEntryCurrentRowIndex("entryentity");
		// The current row's stored condition JSON is sent as the formula parameter so the
		// condition form opens showing it.
		String conditionJson = (String) this.getModel().getValue("condition", rowIndex);
		showParameter.getCustomParams().put("formula", conditionJson);
		// The entity number, field tree nodes and function types this form received are passed on
		// unchanged; functiontypes is added only when it is not blank.
		String entityNumber = (String) this.getView().getFormShowParameter().getCustomParam("entitynumber");
		showParameter.getCustomParams().put("entitynumber", entityNumber);
		String fieldNodes = (String) this.getView().getFormShowParameter().getCustomParam("treenodes");
		showParameter.getCustomParams().put("treenodes", fieldNodes);
		String funcsXML = (String) this.getView().getFormShowParameter().getCustomParam("functiontypes");
		if (StringUtils.isNotBlank(funcsXML)) {
			showParameter.getCustomParams().put("functiontypes", funcsXML);
		}
		this.getView().showForm(showParameter);
	}

	
	@Override
	public void closedCallBack(ClosedCallBackEvent e) {
		if (e.getActionId().equals("comboConstantdesc")) { 
			this.receiveComboConstant(e.getReturnData());
		} else {
			super.closedCallBack(e);
		}
	}

	/**将下拉值选项对应的值回写给常量值描述*/
	private void receiveComboConstant(Object returnData) {
		String json = (String) returnData;
		// A null return means the popup closed without data, so the row is left untouched.
		if (json == null) {
			return;
		}
		int row = this.getModel().getEntryCurrentRowIndex("entryentity");
		// The JSON is read as one CRFormula. The raw JSON goes into constant and its translated
		// expression into constantdesc. ifconstant is set to 1 and both formula fields are
		// cleared, so the row holds only a constant.
		CRFormula formula = SerializationUtils.fromJsonString(json, CRFormula.class);
		this.getModel().setValue("constant", json, row);
		this.getModel().setValue("constantdesc", formula.getExprTran(), row);
		this.getModel().setValue("ifconstant", 1, row);
		this.getModel().setValue("formula", "", row);
		this.getModel().setValue("formuladesc", "", row);
	}
	

}
