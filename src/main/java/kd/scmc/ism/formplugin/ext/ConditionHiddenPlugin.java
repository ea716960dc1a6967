/*
 * Prepares a condition-setting form when it opens: it hides the expression tab page and, only when
 * the caller passes onlyheadfield as "true", has FilterGridUtils set the filter control type of
 * the filter grid for the entity named by the entitynumber parameter.
 */
package kd.scmc.ism.formplugin.ext;

import java.util.EventObject;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.scmc.ism.common.utils.control.FilterGridUtils;

/**
 * @Description: 条件设置界面：隐藏表达式页签，仅表头字段时设置过滤控件类型
 */
public class ConditionHiddenPlugin extends AbstractFormPlugin {
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        this.getView().setVisible(Boolean.FALSE, new String[]{"tabpageap_expression"});
        String entityNumber = (String)this.getView().getFormShowParameter().getCustomParam("entitynumber");
        String onlyHeadField = (String)this.getView().getFormShowParameter().getCustomParam("onlyheadfield");
        // A missing or blank parameter, or any text other than "true" (in any letter case), leaves
        // the filter grid as it is.
        boolean isOnlyMainEntityField = !StringUtils.isBlank(onlyHeadField) && Boolean.parseBoolean(onlyHeadField);
        if (isOnlyMainEntityField){
            FilterGrid  filterGrid = (FilterGrid) this.getView().getControl("ffiltergrid");
            FilterGridUtils.setFilterControlType(filterGrid,entityNumber);
        }

    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
    }
}
