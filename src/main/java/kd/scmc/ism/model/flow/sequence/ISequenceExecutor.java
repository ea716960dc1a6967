/*
 * One contract for running an operation over bills grouped by entity name and id, returning one
 * combined result.
 */
package kd.scmc.ism.model.flow.sequence;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.result.BatchOpExecuteResult;

public interface ISequenceExecutor {
    // 在传入的单据信息集中单据状态需要保持相同，且需要执行的操作也是一致的，即可批量执行
    BatchOpExecuteResult execute(String op, Map<String, Map<Long, DynamicObject>> entityToBillMap);
}
