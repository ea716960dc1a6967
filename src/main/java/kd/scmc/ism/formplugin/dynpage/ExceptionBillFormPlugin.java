/*
 * Lists settlement log records whose create status is one of two codes, narrowed by the chosen
 * source bill types, a date range and a source number range. Running the query builds the filters,
 * reads the matching logs, hands each log's source and settlement bill data to a batch checker,
 * and writes each returned log id and reason into the entry grid. The "logupdate" toolbar item
 * sends the selected rows' log ids and reasons to a batch fixer, shows any returned messages, then
 * re-runs the query so the grid reflects the fixed state. Hyperlinks on a row open either the
 * source bill or a source-to-settlement bill view.
 */
package kd.scmc.ism.formplugin.dynpage;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.field.MulComboEdit;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.ism.business.helper.BizConfigHelper;
import kd.scmc.ism.business.helper.PageShowHelper;
import kd.scmc.ism.business.helper.filter.CommonFilterHelper;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.common.utils.control.DataRangeUtils;
import kd.scmc.ism.common.utils.control.EntryGridUtils;
import kd.scmc.ism.common.utils.control.MulComboUtils;
import kd.scmc.ism.formplugin.template.AbstractISMDynBillFormPlugin;
import kd.scmc.ism.model.log.SettleLogBatchChecker;
import kd.scmc.ism.model.log.SettleLogBatchFixer;

/**
 * <p>异常单据，其实就是结算日志不为正常时单据的展示
 *
 */
public class ExceptionBillFormPlugin extends AbstractISMDynBillFormPlugin {

    /**
     * <p>更新结算日志
     */
    private static final String BUTTON_LOG_UPDATE = "logupdate";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Without this toolbar registration itemClick never receives the "logupdate" key.
        this.addItemClickListeners(new String[] { "toolbarap" });
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        MulComboEdit billType = this.getView().getControl("billtypebiz");
        // Options of the bill type filter come from the bill objects BizConfigHelper reports, so
        // only those types can be chosen as sources.
        MulComboUtils.fillsWithBill(BizConfigHelper.getEnableBFMBillObjs(), billType);

        // Presets the start and end date fields so the first query already has a bounded date
        // window.
        DataRangeUtils.setOneMonth(this.getModel(),
                "daterange_startdate", "daterange_enddate");
    }

    private QFilter[] buildLogFilter() {
        // 只查询生成状态为异常的日志
        List<QFilter> filters = new ArrayList<>(16);
        // Always present, so every query is limited to logs with create status "A" or "E".
        filters.add(new QFilter("createstatus", "in", new String[] { "A", "E" }));
        
        String billTypeStr = (String) this.getModel().getValue("billtypebiz");
        List<String> billTypes = MulComboUtils.getMultiCombValue(billTypeStr);
        // An empty selection adds no source type condition, so all source types match.
        if (!billTypes.isEmpty()) {
            filters.add(new QFilter("sourcetype", "in", billTypes));
        }
        
        // 创建时间区间
        filters.add(this.getSettleDateFilter((java.util.Date) this.getModel().getValue("daterange_startdate"),
                (java.util.Date) this.getModel().getValue("daterange_enddate")));
        
        // 源单编号区间
        QFilter fromToFilter = CommonFilterHelper.getFromToFilter("sourcenum",
                (String) this.getModel().getValue("billnofrom"),
                (String) this.getModel().getValue("billnoto"));
        // A null from getFromToFilter is skipped, leaving the source number unrestricted.
        if (fromToFilter != null) {
            filters.add(fromToFilter);
        }
        
        // The array always holds the status and date filters, plus up to two optional ones.
        return filters.toArray(new QFilter[filters.size()]);
    }

    @Override
    protected void doQuery(AfterDoOperationEventArgs event) {
        // 1.根据过滤查询结算日志
        DynamicObjectCollection logInfos = this.querySettleLog(this.buildLogFilter());
        
        // 2.按照类型，执行校验，返回信息
        Map<Long, String> doChecks = this.doCheck(logInfos);
        
        // 3.显示校验结果
        this.getModel().deleteEntryData("entryentity");
        // The grid was already cleared above, so an empty check result leaves it with no rows.
        if (CommonUtils.mapIsEmpty(doChecks)) {
            return;
        }
        
        // Rows are created in one batch sized to the map and then filled by index i in the map's
        // iteration order.
        this.getModel().batchCreateNewEntryRow("entryentity", doChecks.size());
        int i = 0;
        // The setValue calls are wrapped in beginInit/endInit as an initialisation block, and
        // updateView afterwards pushes the filled rows to the client.
        this.getModel().beginInit();
        for (Map.Entry<Long, String> check : doChecks.entrySet()) {
            Long logId = check.getKey();
            String failReason = check.getValue();
            // The same id goes into two fields; "settlelogid" is the one later read back as a log
            // object by the fix and hyperlink handlers.
            this.getModel().setValue("logid", logId, i);
            this.getModel().setValue("settlelogid", logId, i);
            this.getModel().setValue("excptype", failReason, i);
            i++;
        }
        this.getModel().endInit();
        this.getView().updateView("entryentity");
    }
    
    /**
     * Because the query joins the settlement entries, a log with several entries comes back as
     * several rows with one id, and each row is passed to the checker under that id.
     */
    private Map<Long, String> doCheck(DynamicObjectCollection logInfos) {
        SettleLogBatchChecker checker = new SettleLogBatchChecker();
        for (DynamicObject logInfo : logInfos) {
            long logid = logInfo.getLong("id");
            checker.addLogSrcInfo(logid,
                    logInfo.getLong("sourceid"),
                    logInfo.getString("sourcetype"));
            checker.addLogSettleInfo(logid,
                    logInfo.getLong("settlebillid"),
                    logInfo.getString("settlebilltype"));
        }
        return checker.doCheck();
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        // Only "billnofrom" reacts here; changeBillNoFrom receives "billnoto" as the paired upper
        // bound field.
        String key = e.getProperty().getName();
        switch (key) {
            case "billnofrom" :
                this.changeBillNoFrom(e, "billnoto");
                break;
            default :
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        switch (itemKey) {
            case BUTTON_LOG_UPDATE :
                this.logFixUpdate();
                break;
            default :
        }
    }

    private void logFixUpdate() {
        // Only the selected grid rows are fixed; with none selected the fixer is given no logs.
        List<DynamicObject> entryList = EntryGridUtils.getSelectEntries(this.getView(),
                "entryentity");
        SettleLogBatchFixer fixer = new SettleLogBatchFixer();
        for (DynamicObject entry : entryList) {
            DynamicObject settleLog = entry.getDynamicObject("settlelogid");
            Long logid = DynamicObjectUtil.getPkValue(settleLog);
            // The row's reason text goes in with the log id, so the fixer gets the same reason the
            // checker returned for that log.
            fixer.addErroLogInfo(logid, entry.getString("excptype"));
        }
        
        Map<Long, String> resultInfo = fixer.doFix();
        if (CommonUtils.mapIsNotEmpty(resultInfo)) {
            // Keys are turned into strings because showOperResult takes a String-keyed map.
            Map<String, Object> billFailInfo = new HashMap<>(resultInfo.size());
            for (Map.Entry<Long, String> failInfo : resultInfo.entrySet()) {
                billFailInfo.put(failInfo.getKey().toString(), failInfo.getValue());
            }
            PageShowHelper.showOperResult(this.getView(), billFailInfo);
        }
        
        // 重新查询，刷新界面
        this.getView().invokeOperation("queryap");
    }

    /**
     * Routes by the clicked column: the reason column opens the check view, "scrnum" opens the
     * source bill, each for the clicked row only.
     */
    public void hyperLinkClick(HyperLinkClickEvent paramEvent) {
        String fieldName = paramEvent.getFieldName();
        int row = paramEvent.getRowIndex();
        switch (fieldName) {
            case "excptype" :
                this.showCheckInfo(row);
                break;
            case "scrnum" :
                this.showBillInfo(row);
                break;
            default :
        }
    }

    private void showBillInfo(int row) {
        // The reference object on the row supplies the source bill id and type without another
        // query.
        DynamicObject logInfo = (DynamicObject) this.getModel().getValue("settlelogid", row);
        
        // 原始单据信息
        long orgbillid = logInfo.getLong("sourceid");
        // 原始单据类型
        String orgbilltype = logInfo.getString("sourcetype");
        PageShowHelper.showBillEdit(this.getView(), orgbilltype, orgbillid);
    }

    /**
     * @desc 显示校验信息（不是校验日志）
     */
    private void showCheckInfo(int... rows) {
        // Declared as varargs, although hyperLinkClick passes a single row.
        List<Long> logIds = new ArrayList<>(128);
        for (int i : rows) {
            DynamicObject logInfo = (DynamicObject) this.getModel().getValue("settlelogid", i);
            logIds.add(DynamicObjectUtil.getPkValue(logInfo));
        }
        
        Map<String, String> param = new HashMap<>(2);
        // Passed to the view page so it opens as view mode.
        param.put("isviewmode", Boolean.TRUE.toString());
        
        // Re-reads the logs by id; since the query joins settlement entries, one map is built per
        // settlement entry, not per log.
        DynamicObjectCollection settleLogs = this.querySettleLog(new QFilter("id", "in", logIds).toArray());
        List<Map<String, Object>> vbillInfos = new ArrayList<>(128);
        for (DynamicObject slog : settleLogs) {
            Map<String, Object> vbillInfo = new HashMap<>(16);
            vbillInfo.put("srcbillid", slog.getLong("sourceid"));
            vbillInfo.put("srcbilltype", slog.getString("sourcetype"));
            vbillInfo.put("srcbillno", slog.getString("sourcenum"));

            vbillInfo.put("vbillid", slog.getLong("settlebillid"));
            vbillInfo.put("vbilltype", slog.getString("settlebilltype"));
            vbillInfo.put("vbillno", slog.getString("settlebillno"));
            
            vbillInfos.add(vbillInfo);
        }
        PageShowHelper.showVBillInfo(this.getView(), vbillInfos, param);
    }
    
    private DynamicObjectCollection querySettleLog(QFilter[] filters) {
        // Header fields plus settlement entry fields flattened through aliases, so each result row
        // pairs one log with one of its settlement bills.
        return QueryServiceHelper.query("ism_settlelog",
                "id, sourceid, sourcenum, sourcetype, createdate,"
                        + "entryentity.settlebillid as settlebillid, entryentity.settlebilltype as settlebilltype,"
                        + "entryentity.settlebillno as settlebillno",
                filters);
    }

}
