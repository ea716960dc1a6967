/*
 * Limits the rule list's target-bill filters to the bills matched by
 * CommonF7SelectFilterHelper.getBillFieldRstBillTypeFilter. The common filter on target bill
 * number becomes a dropdown of those bills, and the F7 on target bill id gets the same filter
 * added.
 */
package kd.scmc.ism.formplugin.generate;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.ism.business.helper.filter.CommonF7SelectFilterHelper;
import kd.scmc.ism.common.utils.control.FormUtils;

/**
 * 单据字段重置列表过滤
 */
public class BillFieldRestRuleListEdit extends AbstractListPlugin {
	@Override
	public void filterContainerInit(FilterContainerInitArgs args) {
		List<FilterColumn> columns = args.getFilterContainerInitEvent().getCommonFilterColumns();
		for (FilterColumn filterColumn : columns) {
			if ("targetbill.number".equals(filterColumn.getFieldName())) {
				// Loads id and name of the matching bill main entities; the combo items are built
				// from the name and id columns.
				DynamicObjectCollection judgements = QueryServiceHelper.query("bos_billmainentity",
						"id,name", CommonF7SelectFilterHelper.getBillFieldRstBillTypeFilter().toArray());
				List<ComboItem> combos = FormUtils.getComboItemFromObj(judgements,"name", "id");
				CommonFilterColumn orgColumn = (CommonFilterColumn) filterColumn;
				orgColumn.setComboItems(combos);
				// Setting the type to enum makes the column offer only the combo items above.
				orgColumn.setType("enum");
			}
		}
	}


    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        if ("targetbill.id".equals(args.getFieldName())) {
            args.addCustomQFilter(CommonF7SelectFilterHelper.getBillFieldRstBillTypeFilter());
        }
    }
}
