/*
 * Runs inter-organization settlement for one bill type without progress or failure logging. The
 * ids arrive as a JSON array string, each element is converted to a Long, and the whole list goes
 * to SettleBillGenerator in a single call.
 */
package kd.scmc.ism.task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDException;
import kd.bos.schedule.executor.AbstractTask;
import kd.scmc.ism.common.model.settlebill.SettleBillGenerator;

/**
 * 组织间结算执行定时任务
 *
 */
public class InnerSettleTask extends AbstractTask {

    public void execute(RequestContext context, Map<String, Object> jobparam) throws KDException {
        /**
         * 获取作业参数
         */
        String entity = (String) jobparam.get("entityType");
        String idsStr = (String) jobparam.get("ids");

        // ids arrive as a JSON array string; each element is read as a Long.
        List<Object> ids = (List<Object>) SerializationUtils.fromJsonString(idsStr, List.class);
        List<Long> idArrays = new ArrayList<>(128);
        for (Object item : ids) {
            // Parsing through toString accepts elements deserialized as integers, longs or strings
            // alike.
            idArrays.add(Long.valueOf(item.toString()));
        }
        /* 调用执行结算模型 */
        SettleBillGenerator generator = new SettleBillGenerator();
        generator.generate(entity, idArrays);
    }
}
