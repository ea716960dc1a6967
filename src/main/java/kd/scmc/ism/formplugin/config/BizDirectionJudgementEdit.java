/*
 * Edit plugin for a rule that pairs a bill type ("bill") with a filter condition. The bill F7 is
 * limited to the bill types returned by a helper filter. Choosing a bill sets the filter grid's
 * field type and enables the grid; clearing the bill resets and disables it. The condition is
 * stored as text in "billfilterstr_tag". It is loaded into the grid after data binding and written
 * back from the grid just before save, and these are the only two points where the grid and the
 * text field are kept in step.
 */
package kd.scmc.ism.formplugin.config;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.AbstractOperate;
import kd.scmc.ism.business.helper.filter.CommonF7SelectFilterHelper;
import kd.scmc.ism.common.utils.control.FilterGridUtils;
import kd.scmc.ism.common.utils.control.FormUtils;
import kd.scmc.ism.formplugin.template.AbstractISMBaseFormPlugin;

/**
 * 业务单元方向判断规则维护
 */
public class BizDirectionJudgementEdit extends AbstractISMBaseFormPlugin implements BeforeF7SelectListener {

	/**
	 * Key of the filter grid control, used to look it up, enable or disable it, and refresh it.
	 */
	private static final String FILTERGRIDAP = "filtergridap";

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// Registers this plugin as the F7 listener for "bill", so beforeF7Select below runs when
		// that picker opens.
		FormUtils.addF7Listener(this, "bill");
	}

	@Override
	public void afterBindData(EventObject e) {
		// Restores the grid from the saved bill and condition text each time data is bound,
		// including on first load of an existing rule.
		setFilterGridFromText();

		presetdata("sysinit", "presetdatatipflex", "flexpanelap", "bar_save");
	}

	private void setFilterGridFromText() {
		FilterGrid filterGrid = (FilterGrid) getView().getControl(FILTERGRIDAP);
		DynamicObject currentEntity = getModel().getDataEntity().getDynamicObject("bill");
		if (currentEntity != null) {
			String entityNumber = currentEntity.getString("number");
			FilterGridUtils.setFilterControlType(filterGrid, entityNumber);// 根据单据类型调整过滤类型
			String billfilterstr = (String) getModel().getDataEntity().get("billfilterstr_tag");
			// The stored text is applied only after the grid's type has been set from the bill
			// number. Blank text leaves the grid's value untouched.
			if (StringUtils.isNotBlank(billfilterstr)) {
				FilterGridUtils.setFilterControlValue(filterGrid, billfilterstr);// 设置数据到过滤控件
			}
			this.getView().setEnable(Boolean.TRUE, new String[] { FILTERGRIDAP });
		} else {
			// With no bill, the grid value is reset and the grid is disabled, so no condition can
			// be edited until a bill is chosen.
			FilterGridUtils.setFilterControlValue(filterGrid, null);// 设置数据到过滤控件
			this.getView().setEnable(Boolean.FALSE, new String[] { FILTERGRIDAP });
		}
		// Pushes the changed enable state and value of the grid to the client.
		getView().updateView(FILTERGRIDAP);
	}

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);
		String key = e.getProperty().getName();
		switch (key) {
		case "bill":
			changeBill(e);
			break;
		default:
			break;
		}
	}

	/**
	 * Every bill change empties the grid first, so a condition built for the previous bill type
	 * never carries over. A new condition can be entered only through the grid afterwards.
	 */
	private void changeBill(PropertyChangedArgs e) {
		DynamicObject bill = (DynamicObject) getModel().getValue("bill");
		FilterGrid filterGrid = (FilterGrid) getView().getControl(FILTERGRIDAP);
		filterGrid.SetValue(new FilterCondition());// 清空过滤
		if (bill != null) {
			String entityNumber = bill.getString("number");
			FilterGridUtils.setFilterControlType(filterGrid, entityNumber);// 根据单据类型调整过滤类型
			this.getView().setEnable(Boolean.TRUE, new String[] { FILTERGRIDAP });
		} else {
			this.getView().setEnable(Boolean.FALSE, new String[] { FILTERGRIDAP });
		}
		getView().updateView(FILTERGRIDAP);
	}

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs e) {
		String key = ((AbstractOperate) e.getSource()).getOperateKey();
		// Only the "save" operation copies the grid text into the model. Other operations leave
		// "billfilterstr_tag" as it was.
		if ("save".equals(key)) {
			beforeSave();
		}
	}

	/**
	 * Runs before the save executes, so the persisted record carries the grid's current condition
	 * rather than the text loaded at bind time.
	 */
	private void beforeSave() {
		FilterGrid filterGrid = (FilterGrid) getView().getControl(FILTERGRIDAP);
		String filterString = FilterGridUtils.getFilterTextByControl(filterGrid);
		getModel().setValue("billfilterstr_tag", filterString);// 保存过滤条件
	}

	@Override
	public void beforeF7Select(BeforeF7SelectEvent e) {
		String key = e.getProperty().getName();
		switch (key) {
		case "bill":
			beforeSelectBill(e);
			break;
		default:
			break;
		}
	}

	/**
	 * Limits the bill choices to the filter from
	 * CommonF7SelectFilterHelper.getSettleJudgeBillTypeFilter.
	 */
	private void beforeSelectBill(BeforeF7SelectEvent e) {
		FormUtils.setF7Filter(e, CommonF7SelectFilterHelper.getSettleJudgeBillTypeFilter());
	}
}
