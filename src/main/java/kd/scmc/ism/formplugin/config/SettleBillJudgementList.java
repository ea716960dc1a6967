/*
 * Sets up the settlement judgement list. Its rows come from SettleBillJudgementProvider. Both the
 * bill-name common filter and the bill F7 in the filter panel are limited by
 * CommonF7SelectFilterHelper.getSettleJudgeBillTypeFilter.
 */
package kd.scmc.ism.formplugin.config;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.ism.business.helper.filter.CommonF7SelectFilterHelper;
import kd.scmc.ism.common.utils.control.FormUtils;
import kd.scmc.ism.formplugin.provider.SettleBillJudgementProvider;

/**
 * 单据结算判断列表界面
 *
 */
public class SettleBillJudgementList extends AbstractListPlugin {
    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        // Replacing the provider here routes this list's data loading through
        // SettleBillJudgementProvider.
        args.setListDataProvider(new SettleBillJudgementProvider());
    }

    public void filterContainerInit(FilterContainerInitArgs args) {

        List<FilterColumn> columns = args.getFilterContainerInitEvent().getCommonFilterColumns();
        for(FilterColumn filterColumn:columns) {
            // Only the bill-name column is changed: it becomes an enum dropdown whose items are
            // the matching bos_billmainentity rows, shown by name and keyed by id.
            if ("bill.name".equals(filterColumn.getFieldName())) {
                DynamicObjectCollection judgements = QueryServiceHelper.query("bos_billmainentity", "id,name",
                        CommonF7SelectFilterHelper.getSettleJudgeBillTypeFilter().toArray());
                List<ComboItem> combos = FormUtils.getComboItemFromObj(judgements, "name", "id");
                CommonFilterColumn orgColumn = (CommonFilterColumn) filterColumn;
                // 设置枚举值
                orgColumn.setComboItems(combos);
                // 设置值类型：下拉值
                orgColumn.setType("enum");
            }
        }

    }

    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        // Applies the same filter as the dropdown, so the bill.id F7 offers the same set of bill
        // types.
        if ("bill.id".equals(args.getFieldName())) {
            args.addCustomQFilter(CommonF7SelectFilterHelper.getSettleJudgeBillTypeFilter());
        }
    }
}
