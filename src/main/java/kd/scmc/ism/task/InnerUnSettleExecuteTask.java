/*
 * Runs inter-organization unsettlement as a scheduled job with progress reporting. The ids
 * parameter is split into batches of up to 100 that go to
 * SettleBillDeleter.executeDeleteBySourceBills. Each batch's failure reasons are saved through
 * TaskHelper, and ProgressBack gets running totals after each batch and a completion call at the
 * end. An exception that escapes is logged and saved as one failure entry keyed 1L rather than
 * rethrown.
 */
package kd.scmc.ism.task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.util.ExceptionUtils;
import kd.scmc.ism.common.model.settlebill.SettleBillDeleter;
import kd.scmc.ism.common.result.SettleOperResult;
import kd.scmc.ism.formplugin.progress.ProgressBack;
import kd.scmc.ism.task.utils.TaskHelper;

/**
 * 组织间反结算执行定时任务
 *
 */
public class InnerUnSettleExecuteTask extends AbstractTask {

    private static final Log log = LogFactory.getLog(InnerUnSettleExecuteTask.class);

    @Override
    public void execute(RequestContext context, Map<String, Object> params) throws KDException {
        /**
         * 获取参数
         */
        String desc = ResManager.loadKDString("组织间反结算", "SettleProgressFormPlugin_8", "scmc-ism-form",
                new Object[0]);
        List<Long> ids = (List<Long>) params.get("ids");
        String traceId = (String) params.get("traceid");

        // 当前定时任务运行记录的traceid
        String taskTraceId = RequestContext.get().getTraceId();

        // 反结算异常结果集
        Map<Long, String> exceptionMap = new HashMap<>(2);

        try {
            List<Long> idArrays = new ArrayList<>(128);
            int count = ids.size();
            int batchSize = 100;
            int fail = 0;
            int success = 0;

            for (Object id : ids) {
                idArrays.add(Long.valueOf(id.toString()));
                // The size is captured before the list is replaced, because success is computed
                // from it after unSettleExecute returns.
                int total = idArrays.size();
                // Example: 230 ids run as batches of 100, 100 and 30, each followed by a progress
                // update against a count of 230.
                if (total >= batchSize) {
                    int curFail = unSettleExecute(idArrays, traceId, taskTraceId);
                    // A fresh list replaces the full one instead of clearing it, so the list
                    // handed to the deleter is left untouched.
                    idArrays = new ArrayList<>(batchSize);
                    fail += curFail;
                    success += (total - curFail);
                    // 更新计划任务进度
                    ProgressBack.feedbackProgress(taskId, desc, count, success, fail);
                }
            }

            // The remaining partial batch runs here; with an empty ids list nothing runs and
            // completion reports zero successes and failures.
            if (!idArrays.isEmpty()) {
                int curFail = unSettleExecute(idArrays, traceId, taskTraceId);
                fail += curFail;
                success += (idArrays.size() - curFail);
                // 更新计划任务进度
                ProgressBack.feedbackProgress(taskId, desc, count, success, fail);
            }

            // 反结算任务完成反馈
            ProgressBack.complete(taskId, success, fail);

        } catch (Exception e) {
            String msg = ExceptionUtils.getExceptionStackTraceMessage(e);
            // 打印日志
            log.info("异步反结算发生异常：" + msg);
            // The entry is stored under 1L because the error is not tied to one bill; batches
            // already processed before the exception are not undone.
            exceptionMap.put(1L, msg);
        } finally {
            // 如果结算异常结果集不为空，则保存失败日志
            if (!exceptionMap.isEmpty())
                TaskHelper.saveFailLog(exceptionMap, traceId, taskTraceId, taskId);
        }
    }

    /**
     * 执行反结算
     * @param billId
     * @param traceId
     * @param taskTraceId
     * @return
     */
    private int unSettleExecute(List<Long> billId, String traceId, String taskTraceId) {
        SettleBillDeleter deleter = new SettleBillDeleter();
        SettleOperResult result = deleter.executeDeleteBySourceBills(billId);

        // 解析失败结果
        Map<Long, String> failReason = result.getFailReasons();

        // 汇总日志
        if (!failReason.isEmpty()) {
            TaskHelper.saveFailLog(failReason, traceId, taskTraceId, taskId);
        }

        // The returned count feeds the fail total, and the rest of the batch is counted as
        // success.
        return failReason.size();
    }
}
