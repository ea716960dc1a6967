/*
 * Refreshes settlement log records against the current state of their bills. It gathers each log's
 * source bill id and the settlement bill ids on its detail rows, groups them by bill type number,
 * and reads the status of all of them in one parallel query. doLogUpdate then compares those
 * statuses with the stored ones. Changed detail statuses and recalculated head statuses are
 * written back with batch SQL in a transaction of their own.
 */
package kd.scmc.ism.opplugin.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.scmc.ism.business.helper.BillModelDataSetHelper;
import kd.scmc.ism.common.model.handler.BillFieldMapCfg;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.common.utils.SettleLogUtils;
import kd.scmc.ism.model.log.SettleLogStatusCalculator;

/****
 * 日志刷新
 *
 */
public class SettleLogRefresh extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // These are the fields read by both steps; the operation loads only the fields requested
        // here.
        e.getFieldKeys().add("sourceid");
        e.getFieldKeys().add("sourcetype");
        e.getFieldKeys().add("createstatus");
        e.getFieldKeys().add("entryentity.settlebillid");
        e.getFieldKeys().add("entryentity.settlebilltype");
        e.getFieldKeys().add("entryentity.billstatus");
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        DynamicObject[] datas = e.getDataEntities();
        
        // step 1. 收集对应的单据与结算单信息
        Map<String, Set<Long>> sbillIds = new HashMap<>(16);
        // Source bill ids and settlement bill ids go into one map keyed by type number, so a
        // single query returns statuses for both; each set drops an id repeated across logs.
        for (DynamicObject data : datas) {
            String billtype = data.getDynamicObject("sourcetype").getString("number");
            Long billId = data.getLong("sourceid");
            CommonUtils.mapGetSetValue(sbillIds, billtype).add(billId);

            DynamicObjectCollection entries = data.getDynamicObjectCollection("entryentity");
            for (DynamicObject entry : entries) {
                String settlebillType = entry.getDynamicObject("settlebilltype").getString("number");
                Long settleBillId = entry.getLong("settlebillid");
                CommonUtils.mapGetSetValue(sbillIds, settlebillType).add(settleBillId);
            }
        }

        // step 2. 处理单据状态信息
        DataSet queryMultiBill = BillModelDataSetHelper.parallelGetData(sbillIds, BillFieldMapCfg.buildAll(),
                new String[] {"status"});
        // 单据id - 单据状态
        Map<Long, String> billstatus = new LinkedHashMap<>(128);
        // Statuses are keyed by bill id alone, and all rows are read before the data set is
        // closed.
        while (queryMultiBill.hasNext()) {
            Row row = queryMultiBill.next();
            billstatus.put(row.getLong("billid"), row.getString("status"));
        }
        queryMultiBill.close();

        this.doLogUpdate(datas, billstatus);

    }

    private void doLogUpdate(DynamicObject[] datas, Map<Long, String> billstatus) {
        // 修改表头状态  表头新状态 - 表头id
        List<Object[]> updateLogHeadInfo = new ArrayList<>(128);
        // 修改子表状态 子表结算单新状态 - 子表结算单id
        List<Object[]> updateLogEntryInfo = new ArrayList<>(128);

        for (DynamicObject data : datas) {
            Long billId = data.getLong("sourceid");
            // 用于计算日志状态的辅助类
            SettleLogStatusCalculator caler = new SettleLogStatusCalculator(billId);
            DynamicObjectCollection entries = data.getDynamicObjectCollection("entryentity");
            
            // step 1. 获取最新的已生成单据信息
            for (DynamicObject entry : entries) {
                Long settleBillId = entry.getLong("settlebillid");
                String settleBillStatus = billstatus.get(settleBillId);
                // A settlement bill the query did not return is treated as deleted, so an entry
                // pointing at a removed bill gets the status DELETE.
                if (StringUtils.isEmpty(settleBillStatus)) {
                    settleBillStatus = "DELETE";
                }
                caler.addSettleBillAndStatus(settleBillId, settleBillStatus);

                // The stored entry status is translated to bill-status form before the comparison,
                // and the new bill status is translated back with tansferToLogStatus before it is
                // written.
                String oSettlebillStatus = SettleLogUtils.tansferToBillStatus(entry.getString("billstatus"));
                if (!settleBillStatus.equals(oSettlebillStatus)) {
                    // 子表需要刷新
                    updateLogEntryInfo
                            .add(new Object[] {SettleLogUtils.tansferToLogStatus(settleBillStatus), settleBillId});
                }
            }

            // The calculator works from the statuses fed to it above; a null result leaves the
            // head unchanged, and an equal one skips the write.
            String calStatus = caler.calStatus();
            String oCreateStatus = data.getString("createstatus");
            if (calStatus != null && !calStatus.equals(oCreateStatus)) {
                // The array order matches the placeholders of the head update: the new status
                // first, then the log's primary key.
                updateLogHeadInfo.add(new Object[] {calStatus, DynamicObjectUtil.getPkValue(data)});
            }
        }

        // 更新数据
        DBRoute dbRoute =
                new DBRoute(EntityMetadataCache.getDataEntityType("ism_settlelog").getDBRouteKey());
        // requiresNew runs both updates in a transaction separate from the operation's own; an
        // empty list is skipped, so no statement is issued for it.
        try (TXHandle txHandle = TX.requiresNew(this.getClass().getName());) {
            if (!updateLogHeadInfo.isEmpty()) {
                DB.executeBatch(dbRoute, "update t_ism_settlelog set fcreatestatus = ? where fid = ?",
                        updateLogHeadInfo);
            }
            if (!updateLogEntryInfo.isEmpty()) {
                // Rows are matched by settlement bill id, not by detail row id, so every log
                // detail pointing at the same settlement bill receives the new status.
                DB.executeBatch(dbRoute, "update t_ism_settlelog_detail set fbillstatus = ? where fsettlebillid = ?",
                        updateLogEntryInfo);
            }
        }
    }
}
