/*
 * Runs inter-organization settlement as a scheduled job with progress reporting. The entityType
 * parameter carries a map from bill type to source bill ids. Ids are fed to SettleBillGenerator in
 * batches of up to 100 per bill type, and each batch's failures are saved through TaskHelper and
 * counted. ProgressBack receives the running success and failure totals after every batch and a
 * completion call at the end. An exception that escapes the loop is logged and saved as a single
 * failure entry instead of being rethrown.
 */
package kd.scmc.ism.task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.util.ExceptionUtils;
import kd.scmc.ism.common.model.settlebill.SettleBillGenerator;
import kd.scmc.ism.common.result.SettleOperResult;
import kd.scmc.ism.formplugin.progress.ProgressBack;
import kd.scmc.ism.task.utils.TaskHelper;

/**
 * 组织间结算执行定时任务
 *
 */
public class InnerSettleExecuteTask extends AbstractTask {

    private static final Log log = LogFactory.getLog(InnerSettleExecuteTask.class);

    @Override
    public void execute(RequestContext context, Map<String, Object> params) {
        /**
         * 获取作业参数
         */
        String desc = ResManager.loadKDString("组织间结算", "SettleProgressFormPlugin_7", "scmc-ism-form",
                new Object[0]);
        Map<String, List<Long>> billInfo = (Map<String, List<Long>>) params.get("entityType");
        // This traceid and the run's own trace id are both passed to every saveFailLog call.
        String traceId = (String) params.get("traceid");

        // 当前定时任务运行记录的traceid
        String taskTraceId = RequestContext.get().getTraceId();

        // 结算异常结果集
        Map<Long, String> exceptionMap = new HashMap<>(2);
        try {

            // The total across all bill types is the denominator for every progress update.
            int count = getTotalCount(billInfo);
            // 初始化失败数
            int fail = 0;
            // 初始化成功数
            int success = 0;
            int batchSize = 100;

            for (Map.Entry<String, List<Long>> entry : billInfo.entrySet()) {
                String billType = entry.getKey();
                List<Long> billIds = entry.getValue();
                // 实际执行
                List<Long> batch = new ArrayList<>(128);
                for (Object id : billIds) {
                    // Converting through toString lets the list hold strings or other numeric
                    // types at runtime.
                    batch.add(Long.valueOf(id.toString()));
                    // Example: 250 ids of one type run as batches of 100, 100 and 50, with three
                    // progress updates; leftovers are flushed per type, so a batch never mixes
                    // bill types.
                    if (batch.size() >= batchSize) {
                        int curFail = settleExecute(billType, batch, traceId, taskTraceId);
                        fail += curFail;
                        // Success is counted from the batch size before clear() empties the list.
                        success += (batch.size() - curFail);
                        batch.clear();
                        ProgressBack.feedbackProgress(taskId, desc, count, success, fail);
                    }
                }
                if (!batch.isEmpty()) {
                    int curFail = settleExecute(billType, batch, traceId, taskTraceId);
                    fail += curFail;
                    success += (batch.size() - curFail);
                    ProgressBack.feedbackProgress(taskId, desc, count, success, fail);
                }

            }

            // Completion is reported only when every batch ran without throwing.
            ProgressBack.complete(taskId, success, fail);

        } catch (Exception e) {
            String msg = ExceptionUtils.getExceptionStackTraceMessage(e);

            // 打印日志
            log.info("异步结算发生异常" + msg);
            // The fixed key 1L carries the whole stack trace as one failure entry, since no single
            // bill id applies.
            exceptionMap.put(1L, msg);

        } finally {

            // 如果结算异常结果集不为空，则保存失败日志
            if (!exceptionMap.isEmpty())
                TaskHelper.saveFailLog(exceptionMap, traceId, taskTraceId, taskId);
        }

    }


    /**
     * 获得要结算的数据的总数
     * @param billInfo
     * @return
     */
    private int getTotalCount(Map<String, List<Long>> billInfo) {
        int total = 0;
        for (List<Long> bill : billInfo.values()) {
            total += bill.size();
        }
        return total;
    }

    /**
     * 执行结算
     * @param billType
     * @param billId
     * @param traceId
     * @param taskTraceId
     * @return
     */
    private int settleExecute(String billType, List<Long> billId, String traceId, String taskTraceId) {
        SettleBillGenerator generator = new SettleBillGenerator();
        SettleOperResult result = generator.generate(billType, billId);

        // 解析失败结果
        Map<Long, String> failReason = result.getFailReasons();

        // 汇总日志
        if (!failReason.isEmpty()) {
            TaskHelper.saveFailLog(failReason, traceId, taskTraceId, taskId);
        }
        // The failure count is the number of bill ids with a reason; the caller counts the rest of
        // the batch as successful.
        return failReason.size();
    }
}
