/*
 * Runs an operation once per entity name, in map iteration order, with no ordering between bills;
 * one shared instance serves every caller since it keeps no per-call state.
 */
package kd.scmc.ism.model.flow.sequence;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.result.BatchOpExecuteResult;

public class RandomSequenceBatchExecutor extends AbstractSequenceExecutor {
    private static RandomSequenceBatchExecutor instance = new RandomSequenceBatchExecutor();

    public static RandomSequenceBatchExecutor getInstance() {
        return instance;
    }

    private RandomSequenceBatchExecutor() {
    }

    // 随机序列执行器，不保证单据执行的顺序和上下游关系
    @Override
    public BatchOpExecuteResult execute(String op, Map<String, Map<Long, DynamicObject>> entityToBillMap) {
        // Starts as a success and collects failures from every entity's call, so one entity
        // failing does not stop the others.
        BatchOpExecuteResult result = BatchOpExecuteResult.success(op);
        for (Map.Entry<String, Map<Long, DynamicObject>> entryEntity : entityToBillMap.entrySet()) {
            String billEntity = entryEntity.getKey();
            Map<Long, DynamicObject> billInfos = entryEntity.getValue();
            executeOp(op, billEntity, billInfos, result);
        }
        return result;
    }
}
