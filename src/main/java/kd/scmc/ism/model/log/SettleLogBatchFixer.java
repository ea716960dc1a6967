/*
 * Groups faulty settlement logs by check type and repairs them in two ways: logs whose generated
 * bills are all gone get their create status reset directly in the log table, and every other log
 * has its generated bills reversed through a batch flow executor before a logupdate operation
 * refreshes the logs. Callers add logs with addErroLogInfo, then call doFix, which returns failure
 * reasons from the reversal only.
 */
package kd.scmc.ism.model.log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.scmc.ism.business.helper.BillBusinessHelper;
import kd.scmc.ism.business.helper.SettleLogHelper;
import kd.scmc.ism.common.result.BatchBillOpResult;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.model.flow.BillBatchFlowExecutor;

/**
 * @Description 结算日志批量修复器
 */
public class SettleLogBatchFixer {

    /**
     * Check type to the log ids flagged with it.
     */
    private Map<String, List<Long>> handleFixLogs = new HashMap<>(64);

    /**
     * 添加日志错误信息
     *
     * @param logid     日志单id
     * @param checkType 校验类型
     */
    public void addErroLogInfo(long logid, String checkType) {
        List<Long> logIds = CommonUtils.mapGetListValue(handleFixLogs, checkType);
        logIds.add(logid);
    }

    /**
     * 修复日志
     *
     * @return Map<Long, String> 错误数据信息
     */
    public Map<Long, String> doFix() {
        //1、修复状态，保存但未提交
        List<Long> updateLogStatusIds = new ArrayList<>(64);
        //2、反结算
        List<Long> doUnSettleIds = new ArrayList<>(64);
        //分类处理，区分未提交、反结算
        for (Map.Entry<String, List<Long>> entryFixs : handleFixLogs.entrySet()) {
            String checkType = entryFixs.getKey();
            switch (checkType) {
                case SettleLogBatchChecker.LOG_CHECK_SE_VANE:
                case SettleLogBatchChecker.LOG_CHECK_SNE_VANE:
                    updateLogStatusIds.addAll(entryFixs.getValue());
                    break;
                case SettleLogBatchChecker.LOG_CHECK_SE_VPE:
                case SettleLogBatchChecker.LOG_CHECK_SNE_VPE:
                case SettleLogBatchChecker.LOG_CHECK_SNE_VAE:
                // Any type other than the two VANE codes, including unknown ones, goes to
                // reversal.
                default:
                    doUnSettleIds.addAll(entryFixs.getValue());
                    break;
            }
            entryFixs.getValue();
        }
        //未提交、反结算
        doLogUpdate(updateLogStatusIds);
        return doUnsettle(doUnSettleIds);
    }

    /**
     * 执行反结算
     *
     * @param logIds 日志单id
     * @return Map<Long, String> 错误数据信息
     */
    public static Map<Long, String> doUnsettle(List<Long> logIds) {
        // An empty list returns an empty map without loading anything.
        if(CommonUtils.collectionIsEmpty(logIds)) {
            return new HashMap<>(0);
        }
        //加载日志对象信息
        DynamicObject[] logs = SettleLogHelper.getSimpleLogInfo(new QFilter("id", "in", logIds));
        Map<String, Set<Object>> generateBills = SettleLogHelper.getGenerateBillsFromLogs(Arrays.asList(logs));

        // Generated bills of all entities go into one executor so they are reversed as one batch.
        BillBatchFlowExecutor executor = new BillBatchFlowExecutor();
        for (Map.Entry<String, Set<Object>> billtypeIds : generateBills.entrySet()) {
            DynamicObject[] simpleBillInfo = BillBusinessHelper.getSimpleBillInfo(billtypeIds.getKey(),
                new QFilter("id", "in", billtypeIds.getValue()));
            executor.addBills(Arrays.asList(simpleBillInfo));
        }

        BatchBillOpResult positiveExecute = executor.negativeExecute();

        // The logupdate operation runs on every given log whether or not reversal succeeded.
        OperationServiceHelper.executeOperate("logupdate", "ism_settlelog", logIds.toArray(),
            OperateOption.create());

        if (positiveExecute.isSuccess()) {
            return new HashMap<>(0);
        } else {
            return positiveExecute.getFailReasonInfo();
        }
    }

    /**
     * 执行修复状态为未提交
     *
     * @param logIds 日志单id
     */
    public static void doLogUpdate(List<Long> logIds) {
        if(CommonUtils.collectionIsEmpty(logIds)) {
            return;
        }
        // Resets each log's create status to D and sets its failure cause to a single space,
        // inside a new transaction on the log entity's database route.
        String sql = "update t_ism_settlelog set fcreatestatus = 'D', fbillfailcause = ' ' where "
                + new QFilter("fid", "in", logIds).toString();
        DBRoute dbRoute = new DBRoute(EntityMetadataCache.getDataEntityType("ism_settlelog").getDBRouteKey());
        try (TXHandle txHandle = TX.requiresNew("SettleLogBatchFixer.doLogUpdate")) {
            DB.execute(dbRoute, sql);
        }
    }

}
