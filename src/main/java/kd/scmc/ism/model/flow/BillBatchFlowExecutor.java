/*
 * Sorts bills into one group per status (NOSAVE, A, B, C), using the status field named by each
 * bill's entity type, and then drives those groups in turn. positiveExecute walks the groups
 * forward and negativeExecute walks them backward. After a group runs, its bills are handed to the
 * group named by the result's target status, so when that status comes later in the walk the moved
 * bills run again in the same pass. initBillStatus records each bill's starting status and is
 * passed into every BatchBillOpResult. Bills must be added before either execute method is called.
 */
package kd.scmc.ism.model.flow;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BillEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.trace.TraceSpan;
import kd.bos.trace.Tracer;
import kd.scmc.ism.common.result.BatchBillOpResult;
import kd.scmc.ism.common.result.BatchOpExecuteResult;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.flow.sequence.GenSequenceExecutor;
import kd.scmc.ism.model.flow.statusgroup.AbstractStatusBillGroup;

//单据批量操作执行器，对多种状态的单据进行批量提交、审核等操作，其内部自动区分单据的状态来进行操作
public class BillBatchFlowExecutor {

    // 状态集合 （NOSAVE：未保存   A：保存   B：提交  C:审核）
    private static final String[] STATUS = new String[]{"NOSAVE", "A", "B", "C"};

    // 初始进入时每个单据的状态映射关系，用于记录单据最终所处状态和初始状态
    private Map<Long, String> initBillStatus = new HashMap<>(64);

    // 单据组状态Map
    private Map<String, AbstractStatusBillGroup> statusGroups = new HashMap<>(16);

    /**
     * One group is made for each entry of STATUS, so every later statusGroups.get with those keys
     * finds a group.
     */
    public BillBatchFlowExecutor() {
        for (String status : STATUS) {
            statusGroups.put(status, StatusBillGroupFactory.create(status));
        }
    }

    // 添加需要处理的单据信息
    public void addBills(Collection<DynamicObject> bills) {
        for (DynamicObject bill : bills) {
            addBill(bill);
        }
    }

    /**
     * Throws KDBizException for a status with no group before anything about this bill is
     * recorded. Adding the same id twice keeps the latest status in initBillStatus.
     */
    public void addBill(DynamicObject bill) {
        BillEntityType et = (BillEntityType) bill.getDataEntityType();
        String status = bill.getString(et.getBillStatus());
        AbstractStatusBillGroup statusGroup = statusGroups.get(status);
        if (statusGroup == null) {
            throw new KDBizException(status + " STATUS NOT SUPPORT!");
        }
        statusGroup.addBill(bill);
        initBillStatus.put(DynamicObjectUtil.getPkValue(bill), status);
    }

    public void addNoSavedBills(Collection<DynamicObject> bills) {
        for (DynamicObject bill : bills) {
            addNoSavedBill(bill);
        }
    }

    /**
     * Skips reading the status field and always files the bill under NOSAVE.
     */
    public void addNoSavedBill(DynamicObject bill) {
        AbstractStatusBillGroup noSaveBillGroup = statusGroups.get("NOSAVE");
        noSaveBillGroup.addBill(bill);
        initBillStatus.put(DynamicObjectUtil.getPkValue(bill), "NOSAVE");
    }

    // 批量正向操作待处理单据
    public BatchBillOpResult positiveExecute() {
        return positiveExecute(null);
    }

    // 批量正向操作待处理单据
    public BatchBillOpResult positiveExecute(Collection<List<Long>> genSequences) {
        BatchBillOpResult billsResult = new BatchBillOpResult(initBillStatus);
        for (int i = 0; i < STATUS.length; i++) {
            String status = STATUS[i];
            AbstractStatusBillGroup billGroup = statusGroups.get(status);
            if (!billGroup.isEmpty()) {
                BatchOpExecuteResult executeResult = null;
                try (TraceSpan trace = Tracer.create("AbstractStatusBillGroup-" + billGroup.getBillstatus(),
                        "positiveExecute()")) {
                    // Only the B group is given the sequence executor, so the genSequences order
                    // applies to that group's run; the other groups are called without it.
                    if ("B".equals(status)) {
                        executeResult = billGroup.positiveExecute(new GenSequenceExecutor(genSequences));
                    } else {
                        executeResult = billGroup.positiveExecute();
                    }
                    billsResult.updateExecuteInfo(executeResult, billGroup);
                }
                // A null result ends the walk at once, and groups not yet reached are not run.
                if (executeResult == null) {// 执行错误，直接返回
                    return billsResult;
                }
                // 填充下一个状态
                AbstractStatusBillGroup nextGroup = statusGroups.get(executeResult.getTargetStatus());
                // A target status with no group leaves the bills in the group that just ran.
                if (nextGroup != null) {
                    if (executeResult.isSuccess()) {
                        billGroup.transBillToGroup(nextGroup);
                    } else {
                        // Each failed id keeps its whole sequence out of the move: with
                        // genSequences [[3,5,7]] and bill 5 failed, ids 3, 5 and 7 all stay behind
                        // while the other bills go on.
                        Set<Long> failedIds = executeResult.getFailedBillMessage().keySet();
                        Set<Long> exculudeIds = new HashSet<Long>(failedIds);
                        if (genSequences != null) {
                            for (Long failedId : failedIds) {
                                for (List<Long> sequens : genSequences) {
                                    if (sequens.contains(failedId)) {
                                        exculudeIds.addAll(sequens);
                                    }
                                }
                            }
                        }
                        billGroup.transBillToGroup(nextGroup, exculudeIds);
                    }
                }
            }
        }
        return billsResult;
    }

    // 批量负向操作待处理单据
    public BatchBillOpResult negativeExecute() {
        BatchBillOpResult billsResult = new BatchBillOpResult(initBillStatus);
        // Walks from C down to A, so index 0 (NOSAVE) is never run backward. Unlike the forward
        // walk, any failure stops the whole run and leaves the remaining groups untouched.
        for (int i = (STATUS.length - 1); i > 0; i--) {
            String status = STATUS[i];
            AbstractStatusBillGroup billGroup = statusGroups.get(status);
            if (!billGroup.isEmpty()) {
                BatchOpExecuteResult executeResult = null;
                try (TraceSpan trace = Tracer.create("AbstractStatusBillGroup-" + billGroup.getBillstatus(),
                        "negativeExecute()")) {
                    executeResult = billGroup.negativeExecute();
                    billsResult.updateExecuteInfo(executeResult, billGroup);
                }
                if (executeResult == null || !executeResult.isSuccess()) {// 执行错误或负向执行失败，直接返回
                    return billsResult;
                }
                // 填充下一个状态
                AbstractStatusBillGroup nextGroup = statusGroups.get(executeResult.getTargetStatus());
                if (nextGroup != null) {
                    billGroup.transBillToGroup(nextGroup);
                }
            }
        }
        return billsResult;
    }
}
