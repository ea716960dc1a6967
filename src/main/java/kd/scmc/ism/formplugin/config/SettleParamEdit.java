/*
 * Drives the settlement parameter edit form. It splits the flat datainfo entry rows by column type
 * into three display entries. It lets the user pick a target field per row through a column
 * picker, then opens a constant or condition input page depending on the row's value type. Three
 * ISettleParamField descriptors (common, supplier and demand) supply every field key and callback
 * id, so each handler loops over them and matches the event key. Choosing a target field decides
 * whether the value type stays editable, and changing a target, value type or description clears
 * the values that depend on it. Picker and input page results return through closedCallBack, keyed
 * by action id.
 */
package kd.scmc.ism.formplugin.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ImportDataEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.orm.query.QFilter;
import kd.scmc.ism.business.helper.InputConstsHelper;
import kd.scmc.ism.business.helper.PageShowHelper;
import kd.scmc.ism.common.consts.config.settleparam.CommonParamField;
import kd.scmc.ism.common.consts.config.settleparam.DemandParamField;
import kd.scmc.ism.common.consts.config.settleparam.ISettleParamField;
import kd.scmc.ism.common.consts.config.settleparam.SupplierParamField;
import kd.scmc.ism.common.model.args.InputConstsResult;
import kd.scmc.ism.common.selectstrategy.ExcludeFieldStrategy;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.formplugin.template.AbstractISMBaseFormPlugin;
import kd.scmc.ism.lang.FormLang;

import org.apache.commons.lang.StringUtils;

/**
 * 结算参数设置编辑页面插件
 */
public class SettleParamEdit extends AbstractISMBaseFormPlugin {

	/**
	 * Handlers below walk all three descriptors without an early exit and act on every descriptor
	 * whose key matches, so each descriptor must use distinct control keys.
	 */
	private static final ISettleParamField[] paramFields = new ISettleParamField[] { CommonParamField.getInstance(),
			SupplierParamField.getInstance(), DemandParamField.getInstance() };

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// Only the demand F7 is hooked here; its filter is built in buildF7SelectFilter.
		this.addF7Listener("demand");

		for (ISettleParamField paramField : paramFields) {
			// The target field name and the constant description controls act as clickable text,
			// and their clicks are routed to click().
			this.addClickListeners(paramField.targetFieldName(), paramField.constantsDescKey());
		}
	}

	@Override
	public void beforeClosed(BeforeClosedEvent e) {
		super.beforeClosed(e);
	}

	@Override
	public void afterCopyData(EventObject e) {
		super.afterCopyData(e);
		// Copy, load and import all rebuild the three display entries from datainfo in the same
		// way.
		this.dealRuleData();
	}

	@Override
	public void afterLoadData(EventObject e) {
		super.afterLoadData(e);
		this.dealRuleData();
	}

	@Override
	public void afterImportData(ImportDataEventArgs e) {
		super.afterImportData(e);
		this.dealRuleData();
	}

	/**
	 * Groups datainfo rows by columntype: "com" rows go to the common entry, "sup" rows to
	 * supplier and "dem" rows to demand. Rows with any other or empty type are dropped, and each
	 * group keeps datainfo order.
	 */
	private void dealRuleData() {
		DynamicObjectCollection entryList = this.getModel().getEntryEntity("datainfo");
		List<DynamicObject> commons = new ArrayList<>(16);
		List<DynamicObject> suppliers = new ArrayList<>(16);
		List<DynamicObject> demands = new ArrayList<>(16);
		for (DynamicObject entry : entryList) {
			String columnType = entry.getString("columntype");
			if ("com".equals(columnType)) {
				commons.add(entry);
			} else if ("sup".equals(columnType)) {
				suppliers.add(entry);
			} else if ("dem".equals(columnType)) {
				demands.add(entry);
			}
		}
		this.initRuleData(commons, CommonParamField.getInstance());
		this.initRuleData(suppliers, SupplierParamField.getInstance());
		this.initRuleData(demands, DemandParamField.getInstance());
		// Filling the entries counts as a change to the model, so the flag is reset; otherwise
		// freshly loaded data would look edited.
		this.getModel().setDataChanged(false);
	}

	/**
	 * Appends one row per given datainfo row to the descriptor's entry and copies the key, name,
	 * value type, constant, tag and description. The target key doubles as the row id. For
	 * example, the third "sup" row becomes seq 3 in the supplier entry.
	 */
	private void initRuleData(List<DynamicObject> entries, ISettleParamField settleParamField) {
		MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType("ism_billmapcfg");
		DynamicObjectCollection entryList = this.getModel().getEntryEntity(settleParamField.entryKey());
		for (int i = 0; i < entries.size(); i++) {
			DynamicObject dataInfo = entries.get(i);
			DynamicObject entryInfo = entryList.addNew();
			entryInfo.set("seq", i + 1);
			String targetKey = dataInfo.getString("targetfieldkey");
			entryInfo.set("id", targetKey);
			entryInfo.set(settleParamField.targetFieldKey(), targetKey);
			entryInfo.set(settleParamField.targetFieldName(),
					dataInfo.getString("targetfieldname"));
			entryInfo.set(settleParamField.valueType(), dataInfo.getString("valuetype"));
			entryInfo.set(settleParamField.constantsKey(), dataInfo.getString("constants"));
			entryInfo.set(settleParamField.constantsTagKey(), dataInfo.getString("constants_tag"));
			entryInfo.set(settleParamField.constantsDescKey(),
					dataInfo.getString("constantsdesc"));

			// The value type is enabled only when the target on ism_billmapcfg is a basedata or
			// combo property. Any other property, or a key that is not found, disables it. The
			// loop index i is used as the row index.
			IDataEntityProperty property = mainEntityType.findProperty(targetKey);
			boolean canCondtion = (property instanceof BasedataProp) || (property instanceof ComboProp);
			this.getView().setEnable(canCondtion, i, settleParamField.valueType());
		}
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs args) {
		super.afterDoOperation(args);
		String operateKey = args.getOperateKey();
		// After a successful save the form is refreshed, which reloads data and so runs
		// dealRuleData again. A failed save leaves the screen untouched.
		if ("save".equals(operateKey) && args.getOperationResult().isSuccess())
			this.getView().invokeOperation("refresh");
	}

	/**
	 * 重写F7过滤：需求方不能选择与供应方相同的数据
	 */
	@Override
	protected QFilter buildF7SelectFilter(String key, BeforeF7SelectEvent event) {
		switch (key) {
		case "demand":
			DynamicObject supplier = (DynamicObject) this.getValue("supplier");
			// Excludes the chosen supplier by primary key; for example, a supplier with id 1001
			// yields the filter id != 1001.
			return new QFilter("id", "!=", DynamicObjectUtil.getPkValue(supplier));
		default:
			break;
		}
		// Any other key falls back to the base plugin's filter.
		return super.buildF7SelectFilter(key, event);
	}

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);
		// Every property change marks the model dirty, including the clearing setValue calls made
		// by this plugin.
		this.getModel().setDataChanged(true);// 数据变了，才保存
		String key = e.getProperty().getName();
		// The row of the first change is the row used by the clearing helpers below.
		int rowIndex = e.getChangeSet()[0].getRowIndex();
		if ("supplier".equals(key)) {
			// A new supplier voids the old demand, because the demand F7 may not pick the
			// supplier.
			this.getModel().setValue("demand", null);
		} else {

			for (ISettleParamField settleParamField : paramFields) {
				if (key.equals(settleParamField.targetFieldName())) {
					this.targetFieldNameChanged(settleParamField, rowIndex);
				} else if (key.equals(settleParamField.constantsDescKey())) {
					this.constantChanged(settleParamField, rowIndex);
				} else if (key.equals(settleParamField.valueType())) {
					this.valueTypeChanged(settleParamField, rowIndex);
				}
			}
		}
	}

	/**
	 * Clearing the visible name also clears the stored key. Any name change also clears the
	 * description, and when that is raised as a property change, constantChanged then drops the
	 * constant and its tag.
	 */
	private void targetFieldNameChanged(ISettleParamField settleParamField, int rowIndex) {
		IDataModel model = this.getModel();
		String value = (String) model.getValue(settleParamField.targetFieldName());
		if (StringUtils.isEmpty(value)) {
			model.setValue(settleParamField.targetFieldKey(), null, rowIndex);
		}
		model.setValue(settleParamField.constantsDescKey(), null, rowIndex);
	}

	/**
	 * Only the description is cleared here; the constant and its tag are cleared by the
	 * description change path.
	 */
	private void valueTypeChanged(ISettleParamField settleParamField, int rowIndex) {
		// 两种取值类型，如果来回切换就要清除对应的常量值

		this.getModel().setValue(settleParamField.constantsDescKey(), null, rowIndex);
	}

	/**
	 * The description and the stored constant are kept as one unit, so editing the description
	 * drops the constant and tag rather than letting them disagree.
	 */
	private void constantChanged(ISettleParamField settleParamField, int rowIndex) {
		this.getModel().setValue(settleParamField.constantsKey(), null, rowIndex);
		this.getModel().setValue(settleParamField.constantsTagKey(), null, rowIndex);
	}

	@Override
	public void click(EventObject evt) {
		super.click(evt);
		// Click sources are controls; the control key is matched against each descriptor.
		String key = ((Control) evt.getSource()).getKey();
		for (ISettleParamField settleParamField : paramFields) {
			if (key.equals(settleParamField.targetFieldName())) {
				this.clickTagFieldNameText(settleParamField);
			} else if (key.equals(settleParamField.constantsDescKey())) {
				this.clickConstantsText(settleParamField);
			}
		}
	}

	/**
	 * 点击目标字段搜索框
	 */
	private void clickTagFieldNameText(ISettleParamField settleParamField) {
		// Target keys already chosen in this entry are gathered into the set that is later handed
		// to ExcludeFieldStrategy.
		DynamicObjectCollection entries = this.getModel().getEntryEntity(settleParamField.entryKey());
		Set<String> names = new HashSet<>(16);
		if (entries != null)
			for (DynamicObject entry : entries) {
				String dimKey = entry.getString(settleParamField.targetFieldKey());
				if (StringUtils.isNotEmpty(dimKey)) {
					names.add(dimKey);
				}
			}
		// Fixed field keys join the same set, on top of the chosen targets.
		names.add("mainbizorg");
		names.add("billentry");
		names.add("number");
		names.add("status");
		names.add("material");
		names.add("unit");
		names.add("qty");
		names.add("quotation");
		names.add("basecurrency");
		names.add("settlecy");
		names.add("exratetable");
		names.add("exratedate");
		names.add("exchangerate");
		names.add("price");
		names.add("priceandtax");
		names.add("taxrate");
		names.add("taxrateid");
		names.add("taxamount");
		names.add("amount");
		names.add("amountandtax");
		names.add("discountamount");
		names.add("discountrate");
		names.add("srcbillid");
		names.add("srcbillentity");
		names.add("srcbillentryid");
		names.add("mainbillid");
		names.add("mainbillentity");
		names.add("mainbillentryid");
		names.add("groupnumber");
		names.add("groupseq");
		names.add("createtime");
		names.add("creator");
		names.add("auditdate");
		names.add("auditor");
		names.add("modifytime");
		names.add("modifier");
		// The picker's result returns to closedCallBack under the descriptor's tagFieldNameCB id.
		PageShowHelper.showSelectColsPage(this.getView(),
				"ism_billmapcfg", new ExcludeFieldStrategy(names), FormLang.plsSelectTagFieldName(),
				new CloseCallBack(this, settleParamField.tagFieldNameCB()));
	}

	/**
	 * 点击常量值说明
	 */
	private void clickConstantsText(ISettleParamField settleParamField) {
		// Acts on the entry's current row. Value type "e" opens the constant page, "c" opens the
		// condition page, and any other value does nothing.
		int index = this.getModel().getEntryCurrentRowIndex(settleParamField.entryKey());
		String valueType = (String) this.getValue(settleParamField.valueType(), index);
		switch (valueType) {
		// 常量
		case "e":
			this.showConsts(settleParamField, index);
			break;

		// 条件过滤
		case "c":
			this.showCondtion(settleParamField, index);
			break;
		default:
			break;
		}
	}

	/**
	 * 条件过滤
	 * 
	 * @param settleParamField
	 * @param index
	 */
	private void showCondtion(ISettleParamField settleParamField, int index) {
		// 当前维度
		String tagFieldKey = (String) this.getValue(settleParamField.targetFieldKey(), index);
		// A row without a target key has no property to build a condition on, so only a tip is
		// shown.
		if (StringUtils.isEmpty(tagFieldKey)) {
			this.getView().showTipNotification(FormLang.conditonDimIsEmpty());
			return;
		}

		// 当前值
		String formula = (String) this.getModel().getValue(settleParamField.constantsKey() + "_tag", index);

		// 维度相应的信息
		MainEntityType entityType = EntityMetadataCache.getDataEntityType("ism_billmapcfg");
		IDataEntityProperty prop = entityType.findProperty(tagFieldKey);
		// The existing formula is passed in as the starting value, and the result comes back under
		// constantsCB.
		InputConstsHelper.showConditionVal(this, prop, settleParamField.constantsCB(), formula);
	}

	/**
	 * 常量值
	 * 
	 * @param settleParamField
	 * @param index
	 */
	private void showConsts(ISettleParamField settleParamField, int index) {
		// 目标字段
		String tagFieldKey = (String) this.getModel().getValue(settleParamField.targetFieldKey(), index);
		// Same guard as showCondtion: with no target field there is no property to type the
		// constant against.
		if (StringUtils.isEmpty(tagFieldKey)) {
			this.getView().showTipNotification(FormLang.conditonDimIsEmpty());
		} else {
			// 当前值
			String srcValue = (String) this.getModel().getValue(settleParamField.constantsKey() + "_tag",
					index);

			// 打开常量页窗口
			MainEntityType entityType = EntityMetadataCache.getDataEntityType("ism_billmapcfg");
			IDataEntityProperty prop = entityType.findProperty(tagFieldKey);
			// The current tag value seeds the page, and its result is delivered to closedCallBack
			// under constantsCB.
			InputConstsHelper.showInputConsts(this, this.getView(), prop, settleParamField.constantsCB(), srcValue);
		}
	}

	@Override
	public void closedCallBack(ClosedCallBackEvent e) {
		super.closedCallBack(e);
		String actionId = e.getActionId();
		// An input page result carries its own callback id, which replaces the event's action id;
		// picker closes keep the event id.
		InputConstsResult inputConstsResult = InputConstsHelper.getInputConstsResult(e);
		if (inputConstsResult != null) {
			actionId = inputConstsResult.getCloseCallBackId();
		}
		for (ISettleParamField settleParamField : paramFields) {
			if (actionId.equals(settleParamField.tagFieldNameCB())) {
				// The column picker returns a JSON array string as its return data.
				this.tagFieldNameCloseCallBack((String) e.getReturnData(), settleParamField);
			} else if ((inputConstsResult != null) && actionId.equals(settleParamField.constantsCB())) {
				// Constants are applied only when an input result exists, so a picker close with a
				// matching id never reaches here.
				this.setConstValue(inputConstsResult.getConstsDes(), inputConstsResult.getConsts(), settleParamField);
			}

		}

	}

	/**
	 * 目标字段回调
	 */
	private void tagFieldNameCloseCallBack(String returnData, ISettleParamField settleParamField) {
		IDataModel model = this.getModel();
		if (StringUtils.isNotEmpty(returnData)) {
			JSONArray array = JSON.parseArray(returnData);
			if ((array != null) && !array.isEmpty()) {
				JSONObject jsonObject = array.getJSONObject(0);
				int index = model.getEntryCurrentRowIndex(settleParamField.entryKey());
				// 设值
				String targetKey = jsonObject.getString("id");
				model.setValue(settleParamField.targetFieldKey(), targetKey, index);
				model.setValue(settleParamField.targetFieldName(), jsonObject.getString("text"),
						index);
				// 处理是否能选择条件
				MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType("ism_billmapcfg");
				IDataEntityProperty property = mainEntityType.findProperty(targetKey);
				String valueType = settleParamField.valueType();
				if ((property instanceof BasedataProp) || (property instanceof ComboProp)) {
					this.getView().setEnable(true, index, valueType);
				} else {
					// 常量
					model.setValue(valueType, "e", index);
					this.getView().setEnable(false, index, valueType);
				}
			}
		}
	}

	/**
	 * 设置常量值
	 * 
	 * @param constsDesc
	 * @param consts
	 */
	private void setConstValue(String constsDesc, String consts, ISettleParamField settleParamField) {
		IDataModel model = this.getModel();
		// Writes into the entry's current row, the same row that opened the input page.
		int rowIndex = model.getEntryCurrentRowIndex(settleParamField.entryKey());

		// The description is written first. If its change is raised as a property change,
		// constantChanged clears the constant and tag, so those must be set afterwards or they
		// would be wiped.
		model.setValue(settleParamField.constantsDescKey(), CommonUtils.cutStr(constsDesc, 100), rowIndex);
		// The description and the constant are cut to 100 characters, while the tag field keeps
		// the full consts string.
		model.setValue(settleParamField.constantsKey(), CommonUtils.cutStr(consts, 100), rowIndex);
		model.setValue(settleParamField.constantsTagKey(), consts, rowIndex);
	}

}
