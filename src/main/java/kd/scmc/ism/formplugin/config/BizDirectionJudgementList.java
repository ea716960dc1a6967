/*
 * List plugin that limits the list's bill filters to the bill types allowed by
 * getBizDirectJudgeBillTypeFilter. The common filter column on "bill.number" becomes an enum
 * dropdown built from those bill types, and the F7 opened for "bill.id" gets the same filter.
 */
package kd.scmc.ism.formplugin.config;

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
 * 业务方向判断规则 列表plugin
 */
public class BizDirectionJudgementList extends AbstractListPlugin{

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        // 设置单据查询过滤项值集,取值参考getBizDirectJudgeBillTypeFilter
        List<FilterColumn> columns = args.getFilterContainerInitEvent().getCommonFilterColumns();
        for(FilterColumn filterColumn:columns){
            if("bill.number".equals(filterColumn.getFieldName())){
                // Queries bos_billmainentity with the helper filter every time the filter
                // container initialises. The dropdown items are built from the name and id columns
                // of the result.
                DynamicObjectCollection judgements = QueryServiceHelper.query("bos_billmainentity", "id,name",
                        CommonF7SelectFilterHelper.getBizDirectJudgeBillTypeFilter().toArray());
                // 控件类型查取值 ComboEdit 键值对控件
                List<ComboItem> combos = FormUtils.getComboItemFromObj(judgements, "name", "id");
                // The cast assumes this common filter column is a CommonFilterColumn; any other
                // subclass would throw ClassCastException.
                CommonFilterColumn orgColumn = (CommonFilterColumn)filterColumn;
                orgColumn.setComboItems(combos);
                // 键值对控件，需要设置
                orgColumn.setType("enum");
            }
            
        }
    }

    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        // Only the F7 for "bill.id" gets the extra filter; other filter fields open unrestricted.
        if("bill.id".equals(args.getFieldName())) {
            args.addCustomQFilter(CommonF7SelectFilterHelper.getBizDirectJudgeBillTypeFilter());
        }
    }

}
