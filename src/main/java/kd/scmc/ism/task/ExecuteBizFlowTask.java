/*
 * Runs one business flow for one bill as a scheduled job. It reads the bill type, bill id, flow
 * key and optional JSON parameters from the job parameters. It refuses to start when
 * BizFlowServiceHelper reports that flow as already running or already finished for that bill, and
 * otherwise triggers it. Any failure from the trigger is rethrown as a KDBizException whose text
 * lists the inputs and the stack trace.
 */
package kd.scmc.ism.task;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.util.ExceptionUtils;
import kd.scmc.ism.business.helper.BizFlowServiceHelper;
import kd.scmc.ism.lang.TaskLang;

public class ExecuteBizFlowTask extends AbstractTask {

    @Override
    public void execute(RequestContext context, Map<String, Object> params) throws KDException {
        String billType = (String) params.get("entityType");
        String billId = (String) params.get("id");
        String flowNumber = (String) params.get("bizFlowKey");
        String paramsJson = (String) params.get("params");
        Map<String, Object> bizFlowParam = null;
        // When no params are given, the flow receives an empty map instead of null.
        if (paramsJson != null) {
            bizFlowParam = (Map<String, Object>) SerializationUtils.fromJsonString(paramsJson, Map.class);
        } else {
            bizFlowParam = new HashMap<>(0);
        }

        if (BizFlowServiceHelper.isRunningBizFlow(billId, flowNumber)) {
            /* 异步执行任务时, 如果上一个任务还未结束运行,抛出错误提示 */
            throw new KDBizException(TaskLang.bizflowIsRunning());
        } else if (BizFlowServiceHelper.isFinishedBizFlow(billId, flowNumber)) {
            /* 异步执行任务时, 如果上一个任务已经结束运行成功,抛出错误提示 */
            throw new KDBizException(TaskLang.bizflowIsFinished());
        }
        try {
            BizFlowServiceHelper.triggerBizFlow(billType, billId, flowNumber, bizFlowParam);
        } catch (Exception e) {
            String template = ResManager.loadKDString(
                    "执行业务流程失败：单据类型【%1s】, 单据ID【%2s】, 业务流程标识【%3s】, 业务参数【%4s】\n失败信息如:%5s",
                    "bizFlowTaskErroTemplate", "scmc-ism-form", new Object[] {});
            // The placeholders are filled in order: bill type, bill id, flow key, parameter map,
            // then the stack trace text.
            String info = String.format(template, billType, billId, flowNumber, bizFlowParam,
                    ExceptionUtils.getExceptionStackTraceMessage(e));
            throw new KDBizException(info);
        }
    }

}
