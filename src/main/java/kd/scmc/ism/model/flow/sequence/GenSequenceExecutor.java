/*
 * Runs an operation over bills while keeping the order given by genSequences, each list being a
 * chain of bill ids to run one after another. Bills are merged into one id map, each list becomes
 * an ExecuteSequence, and each round sends the head of every chain together to
 * RandomSequenceBatchExecutor. A failed bill causes everything still queued behind it in its chain
 * to be reported as failed without running.
 */
package kd.scmc.ism.model.flow.sequence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.result.BatchOpExecuteResult;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.lang.ModelLang;
import kd.scmc.ism.model.flow.ExecuteSequence;

public class GenSequenceExecutor extends AbstractSequenceExecutor {
    // 单据生成序列信息，每一个序列中的单据按顺序依次执行
    private Collection<List<Long>> genSequences;
    
    private RandomSequenceBatchExecutor batchExcutor = RandomSequenceBatchExecutor.getInstance();

    public GenSequenceExecutor(Collection<List<Long>> genSequences) {
        this.genSequences = genSequences;
    }

    @Override
    public BatchOpExecuteResult execute(String op, Map<String, Map<Long, DynamicObject>> entityToBillMap) {
        // With no sequences at all, no order is imposed and the whole map goes straight to the
        // random executor.
        if (CommonUtils.collectionIsEmpty(genSequences)) {
            return batchExcutor.execute(op, entityToBillMap);
        }
        // Entities are merged into one map keyed by id, so an id shared by two entities keeps only
        // the last bill put.
        Map<Long, DynamicObject> billInfos = new HashMap<Long, DynamicObject>(32);
        for (Map<Long, DynamicObject> billMap : entityToBillMap.values()) {
            billInfos.putAll(billMap);
        }
        return sequenceExecute(op, billInfos);
    }

    private BatchOpExecuteResult sequenceExecute(String op, Map<Long, DynamicObject> billInfos) {
        BatchOpExecuteResult result = BatchOpExecuteResult.success(op);
        List<ExecuteSequence> objQueues = createObjectQueues(billInfos);
        int maxSize = 0;
        // Bills that belong to no chain are found by removing every queued id; they run first, in
        // one unordered batch.
        Set<Long> remainBillIds = new HashSet<Long>(billInfos.keySet());
        for (ExecuteSequence queue : objQueues) {
            int size = queue.size();
            if (size > maxSize) {
                maxSize = size;
            }
            remainBillIds.removeAll(queue.getRemainIds());
        }
        if (!remainBillIds.isEmpty()) {
            Map<String, Map<Long, DynamicObject>> execBillInfos = new HashMap<>(16);
            for (Long remainBillId : remainBillIds) {
                DynamicObject remainBillObj = billInfos.get(remainBillId);
                Long billId = DynamicObjectUtil.getPkValue(remainBillObj);
                String billEntityName = remainBillObj.getDataEntityType().getName();
                CommonUtils.mapGetMapValue(execBillInfos, billEntityName).put(billId, remainBillObj);
            }
            result.combine(batchExcutor.execute(op, execBillInfos));
        }
        // Round i runs the i-th remaining bill of every chain, and maxSize rounds cover the
        // longest chain. For example, with chains [1,2,3] and [4,5], round one runs 1 and 4; if 4
        // fails, 5 is marked with the previous-bill message and dropped, round two runs 2 alone
        // and round three runs 3.
        for (int i = 0; i < maxSize; i++) {
            Map<String, Map<Long, DynamicObject>> execBillInfos = new HashMap<>(16);
            for (ExecuteSequence executeSequence : objQueues) {
                if (executeSequence.isEmpty()) {
                    continue;
                }
                DynamicObject billObj = executeSequence.poll();
                Long billId = DynamicObjectUtil.getPkValue(billObj);
                String billEntityName = billObj.getDataEntityType().getName();
                CommonUtils.mapGetMapValue(execBillInfos, billEntityName).put(billId, billObj);
            }
            BatchOpExecuteResult execute = batchExcutor.execute(op, execBillInfos);
            Set<Long> keySet = execute.getFailedBillMessage().keySet();
            if (!keySet.isEmpty()) {
                for (ExecuteSequence executeSequence : objQueues) {
                    // A chain that is already empty is skipped; if its failed bill was its last,
                    // nothing remains to mark anyway.
                    if (executeSequence.isEmpty()) {
                        continue;
                    }
                    long lastPollId = executeSequence.getLastPollId();
                    if (keySet.contains(lastPollId)) {
                        Set<Long> remainIds = executeSequence.getRemainIds();
                        for (Long remainId : remainIds) {
                            result.addFailBillMessage(remainId, ModelLang.preBillExecuteFail());
                        }
                        executeSequence.clear();
                    }
                }
            }
            result.combine(execute);
        }
        return result;
    }

    /**
     * Ids not in the batch are left out and chains left empty are dropped, so every queue returned
     * holds at least one bill.
     */
    private List<ExecuteSequence> createObjectQueues(Map<Long, DynamicObject> billInfos) {
        List<ExecuteSequence> objQueues = new ArrayList<ExecuteSequence>(16);
        for (List<Long> genSequence : genSequences) {
            ExecuteSequence objQueue = new ExecuteSequence();
            for (Long billId : genSequence) {
                DynamicObject billObj = billInfos.get(billId);
                if (billObj != null) {
                    objQueue.add(billObj);
                }
            }
            if (!objQueue.isEmpty()) {
                objQueues.add(objQueue);
            }
        }
        return objQueues;
    }
}
