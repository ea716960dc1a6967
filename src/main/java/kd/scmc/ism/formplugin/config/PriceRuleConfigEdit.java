/*
 * Edit plugin for a price rule that maps source bill fields to target bill fields, one pair per
 * "entryentity" row. Clicking a row's source or target field name opens a column picker for the
 * header's source or target bill. The chosen column comes back through closedCallBack, tagged by
 * action id, and fills that row's key and name cells. The target picker depends on the row's
 * "definetype": "0" picks by the type of the chosen source field, "1" by the base data of the
 * row's group relation. The group relation F7 is itself restricted by the source field's base data
 * entity. Changing the source bill drops all rows, while changing the target bill clears only the
 * target fields.
 */
package kd.scmc.ism.formplugin.config;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.StringUtils;
import kd.scmc.ism.business.helper.PageShowHelper;
import kd.scmc.ism.business.helper.filter.CommonFilterHelper;
import kd.scmc.ism.common.selectstrategy.BaseDataTypeStrategy;
import kd.scmc.ism.common.selectstrategy.IColsSelectStrategy;
import kd.scmc.ism.common.selectstrategy.PriceRuleStrategy;
import kd.scmc.ism.common.selectstrategy.TypeSelectStategy;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.common.utils.control.FormUtils;
import kd.scmc.ism.formplugin.template.AbstractColSelectEdit;
import kd.scmc.ism.lang.FormLang;

/**
 * 价格规则配置编辑插件
 */
public class PriceRuleConfigEdit extends AbstractColSelectEdit implements BeforeF7SelectListener {

	/** 源单选字段 */
	private static final String SELECT_SOURCE_BILLFIELD_CB = "selectSourceBillFieldCB";

	/** 目标单选字段 */
	private static final String SELECT_TARGET_BILLFIELD_CB = "selectTargetBillFieldCB";

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// Click listeners on the two field-name cells, so that clicking them runs click() below to
		// open a picker.
		addClickListeners("sourcefieldname", "targetfieldname");
		// Routes the "grouprelation" F7 to beforeF7Select below.
		addF7Listener(this, "grouprelation");
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
	}

	@Override
	public void afterAddRow(AfterAddRowEventArgs e) {
		super.afterAddRow(e);
	}

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);
		String key = e.getProperty().getName();
		switch (key) {
		case "targetbill":
			// 目标单改变，清空已经选择的目标单字段
			clearAllTargetFields();
			break;
		case "srcbillobj":
			// 源单改变，清空已经选择的目标单字段
			getModel().deleteEntryData("entryentity");
			break;
		case "definetype":
			defineTypeChange(e);
			break;
		default:
			break;
		}
	}

	private void defineTypeChange(PropertyChangedArgs e) {
		IDataModel model = getModel();
		// Every change in the set is handled, so setting "definetype" on several rows at once
		// resets each of them. The group relation and target field are cleared because both were
		// chosen under the old define type.
		for (ChangeData changeData : e.getChangeSet()) {
			int rowIndex = changeData.getRowIndex();
			model.setValue("grouprelation", null, rowIndex);
			model.setValue("targetfieldname", null, rowIndex);
			model.setValue("targetfieldkey", null, rowIndex);
			String defineType = (String) changeData.getNewValue();
			// 定义方式为同组关系时才可选择组关系
			getView().setEnable(Boolean.valueOf("1".equals(defineType)), rowIndex,
					new String[]{"grouprelation"});
		}
	}

	private void clearAllTargetFields() {
		// Only target key and name are cleared; source fields and group relations stay on each
		// row.
		int rowCount = getModel().getEntryRowCount("entryentity");
		IDataModel model = getModel();
		for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
			model.setValue("targetfieldname", null, rowIndex);
			model.setValue("targetfieldkey", null, rowIndex);
		}
	}

	@Override
	public void click(EventObject evt) {
		super.click(evt);
		String key = FormUtils.getControlEventKey(evt);
		switch (key) {
		case "sourcefieldname":
			clickSourceFieldName();
			break;
		case "targetfieldname":
			clickTargetBillName();
			break;
		default:
			break;
		}
	}

	/**
	 * 点击源单字段
	 */
	private void clickSourceFieldName() {
		// A source bill must already be chosen; with none, getString is called on null and throws
		// before any page opens.
		DynamicObject sourceBill = (DynamicObject) getValue("srcbillobj");
		// The picker works on the grid's current row.
		int rowIndex = getModel().getEntryCurrentRowIndex("entryentity");
		PageShowHelper.showSelectColsPage(getView(), sourceBill.getString("number"),
				getSourceFieldStrategy(rowIndex), null, new CloseCallBack(this, SELECT_SOURCE_BILLFIELD_CB));
	}

	/**
	 * 获取源单字段选择策略
	 */
	protected IColsSelectStrategy getSourceFieldStrategy(int rowIndex) {
		// Protected hook that ignores rowIndex here, so a subclass can supply a per-row strategy.
		return PriceRuleStrategy.build();
	}

	/**
	 * 点击目标单字段
	 */
	private void clickTargetBillName() {
		DynamicObject targetBill = (DynamicObject) getValue("targetbill");
		int rowIndex = getModel().getEntryCurrentRowIndex("entryentity");
		String defineType = (String) getValue("definetype");
		IColsSelectStrategy targetFieldStrategy = null;
		if ("0".equals(defineType)) {
			targetFieldStrategy = getDirectTargetFieldStrategy(rowIndex);
		} else if ("1".equals(defineType)) {
			targetFieldStrategy = getGroupTargetFieldStrategy(rowIndex);
		} else {
			return;
		}
		PageShowHelper.showSelectColsPage(getView(), targetBill.getString("number"), targetFieldStrategy, null,
				new CloseCallBack(this, SELECT_TARGET_BILLFIELD_CB));
	}

	/**
	 * 获取组相同目标字段策略
	 */
	private IColsSelectStrategy getGroupTargetFieldStrategy(int rowIndex) {
		// The row must already have a group relation; the strategy is built from the number of
		// that relation's "dataobj".
		DynamicObject groupRelation = (DynamicObject) getValue("grouprelation", rowIndex);
		String number = groupRelation.getDynamicObject("dataobj").getString("number");
		return new BaseDataTypeStrategy(number);
	}

	/**
	 * 获取直接目标字段策略
	 */
	protected IColsSelectStrategy getDirectTargetFieldStrategy(int rowIndex) {
		// getSourceFieldProp throws a business exception when the row has no source field, so the
		// direct picker cannot open before a source field is chosen.
		IDataEntityProperty prop = getSourceFieldProp(rowIndex);
		return new TypeSelectStategy(prop);
	}

	@Override
	public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
		super.closedCallBack(closedCallBackEvent);
		// The action id tells which picker closed. An unknown id writes nothing but still
		// refreshes the view.
		String sourceFldKey = closedCallBackEvent.getActionId();
		if (SELECT_TARGET_BILLFIELD_CB.equals(sourceFldKey)) {
			setBillField(closedCallBackEvent, "targetfieldkey", "targetfieldname");
		} else if (SELECT_SOURCE_BILLFIELD_CB.equals(sourceFldKey)) {
			setBillField(closedCallBackEvent, "sourcefieldkey", "sourcefieldname");
		}
		// Refreshes the whole view in every case, so the filled key and name cells show at once.
		getView().updateView();
	}

	@Override
	public void beforeF7Select(BeforeF7SelectEvent e) {
		String name = e.getProperty().getName();
		switch (name) {
		case "grouprelation":
			groupRelationSelect(e);
			break;
		default:
			break;
		}
	}

	/**
	 * 同组关系选择
	 */
	private void groupRelationSelect(BeforeF7SelectEvent e) {
		IDataEntityProperty srcProp = getSourceFieldProp(e.getRow());
		// A base data source field lists only group relations whose "groupobj" equals its base
		// entity id. Every other field type gets the helper's empty filter instead.
		if (srcProp instanceof BasedataProp) {
			e.addCustomQFilter(new QFilter("groupobj", "=", ((BasedataProp) srcProp).getBaseEntityId()));
		} else {
			e.addCustomQFilter(CommonFilterHelper.getEmptyFilter());
		}
	}

	private IDataEntityProperty getSourceFieldProp(int rowIndex) {
		Object priceRuleKey = getModel().getValue("sourcefieldkey", rowIndex);
		// A blank source field key aborts the caller, whether a picker or an F7, with a prompt to
		// choose the price rule field first.
		if (StringUtils.isEmpty(priceRuleKey)) {
			throw new KDBizException(FormLang.plsSelectPriceRuleField());
		}

		// Only the last segment of the stored key, as returned by DynamicObjectUtil.getLastKey, is
		// looked up in the source bill's entity metadata.
		String fieldKey = DynamicObjectUtil.getLastKey(priceRuleKey.toString());
		DynamicObject sourceBill = (DynamicObject) getValue("srcbillobj");
		MainEntityType entityType = EntityMetadataCache.getDataEntityType(sourceBill.getString("number"));
		return entityType.findProperty(fieldKey);
	}

}
