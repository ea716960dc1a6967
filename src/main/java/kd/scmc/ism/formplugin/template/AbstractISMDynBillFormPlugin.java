/*
 * Base for list-like forms that show results in an "entryentity" grid. It registers a hyperlink
 * listener on that grid and sends the "queryap" operation to the subclass's doQuery. It also
 * offers shared helpers: a bill-number range field that is disabled for space-separated inputs, a
 * create-date filter, and reading and restoring the grid page.
 */
package kd.scmc.ism.formplugin.template;

import java.util.Date;
import java.util.EventObject;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.scmc.ism.business.helper.filter.CommonFilterHelper;
import kd.scmc.ism.business.utils.CalendarUtils;
import kd.scmc.ism.common.utils.control.FormUtils;

/**
 * 结算扩展 动态列表界面父类
 *
 */
public abstract class AbstractISMDynBillFormPlugin extends AbstractISMFormPlugin implements HyperLinkClickListener {


    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 添加分录表的超链监听器
        FormUtils.addHyperClickListener(this, "entryentity");
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
    }

    @Override
    public void addF7Listener(BeforeF7SelectListener listener, String ... f7Name) {
        FormUtils.addF7Listener(listener, this, f7Name);
    }

    /**
     * 表单toolbar事件
     * @param event
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs event) {
        // Only "queryap" is handled. Every other operation key falls through with no effect.
        String opKey = event.getOperateKey();

        switch (opKey) {
            case "queryap":
                this.doQuery(event);
                break;
            default:
                break;
        }
    }



    protected abstract void doQuery(AfterDoOperationEventArgs event);

    /**
     * Only the first change entry is read. A value holding a space, such as "A001 A002", is
     * treated as several numbers: the "to" field is cleared and disabled. Any other value
     * re-enables it.
     */
    protected void changeBillNoFrom(PropertyChangedArgs e, String billNoToKey) {
        String newValue = (String)e.getChangeSet()[0].getNewValue();
        boolean isMultiQuery = StringUtils.isNotEmpty(newValue) && newValue.contains(" ");
        if(isMultiQuery) {
            this.getModel().setValue(billNoToKey, "");
        }
        this.getView().setEnable(!isMultiQuery, new String[]{billNoToKey});
    }


    /**
     * Starts from CommonFilterHelper.getAllFilter and adds a createdate bound for each non-null
     * date, each passed through CalendarUtils first. With both dates null, only the base filter is
     * returned.
     */
    protected QFilter getSettleDateFilter(Date startDate, Date endDate) {
        QFilter qFilter = CommonFilterHelper.getAllFilter();
        if(startDate!=null) {
            qFilter = qFilter.and(new QFilter("createdate", ">=", CalendarUtils.getStartDate(startDate)));
        }
        if(endDate!=null) {
            qFilter = qFilter.and(new QFilter("createdate", "<=", CalendarUtils.getEndDate(endDate)));
        }
        return qFilter;
    }

    protected int getCurrentPageIndex() {
        EntryGrid grid = this.getControl("entryentity");
        AbstractGrid.GridState state = grid.getEntryState();
        return state.getCurrentPageIndex();
    }

    /**
     * For "queryap" the grid goes back to page 1. For any other operation it goes back to
     * oldPageIndex, capped at the value stored under "pageIndex" in the grid state; for example, 5
     * with a stored 3 gives page 3.
     */
    protected void setCurrentPageIndex(String opParam, int oldPageIndex) {
        int pageIndex = 1;
        EntryGrid grid = this.getControl("entryentity");
        AbstractGrid.GridState state = grid.getEntryState();
        if(!"queryap".equals(opParam)) {
            int maxPageIndex = (Integer) state.getState().get("pageIndex");
            pageIndex = oldPageIndex>maxPageIndex? maxPageIndex:oldPageIndex;
        }
        state.setCurrentPageIndex(pageIndex);
    }

}
