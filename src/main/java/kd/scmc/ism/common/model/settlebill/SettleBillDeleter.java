/*
 * Reverses settlements through three operations run in a fixed order: executing the unsettle,
 * handling fail info, then deleting records. Removal can start from source bill ids, which are
 * locked under the SETTLE key first so that only locked ids are processed. It can also start from
 * settlement log ids, which are processed without locking. Both paths build a splitter from the
 * ids, pass it through the same operation chain and merge each operation's result.
 */
package kd.scmc.ism.common.model.settlebill;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.exception.ErrorCode;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.trace.TraceSpan;
import kd.bos.trace.Tracer;
import kd.scmc.ism.common.result.SettleOperResult;
import kd.scmc.ism.model.core.BizLocker;
import kd.scmc.ism.model.core.impl.SettleOperFailInfoHandle;
import kd.scmc.ism.model.core.unsettle.IUnSettleOper;
import kd.scmc.ism.model.core.unsettle.UnSettleOperSplitter;
import kd.scmc.ism.model.core.unsettle.impl.DeleteRecordOper;
import kd.scmc.ism.model.core.unsettle.impl.UnSettleOperExecute;

//结算单删除器
public class SettleBillDeleter {

    /**
     * Filled once in the constructor. The list order is the order doUnSettle runs the operations.
     */
    private List<IUnSettleOper> unSettleOpers = new ArrayList<>(16);

    protected final static Log logger = LogFactory.getLog(SettleBillDeleter.class);

    public SettleBillDeleter() {
        unSettleOpers.add(new UnSettleOperExecute());
        unSettleOpers.add(new SettleOperFailInfoHandle());
        unSettleOpers.add(new DeleteRecordOper());
    }

    /**
     * 根据业务单据删除
     */
    public SettleOperResult executeDeleteBySourceBills(List<Long> sourceBillIds) {

        SettleOperResult result = new SettleOperResult();
        // 业务资源锁定器
        BizLocker locker = BizLocker.create(sourceBillIds, "SETTLE");

        try {
            Set<Long> lockedIds = locker.getLockedIds();
            logger.info(String.format("组织间结算执行反结算：【%s】", sourceBillIds));

            // Ids that failed to lock are kept out of the splitter. They are reported afterwards
            // as failures carrying their lock error codes.
            UnSettleOperSplitter spo = UnSettleOperSplitter.doParseByBillIds(lockedIds);
            result.combine(doUnSettle(spo));
            // 获取锁定失败信息
            for (Map.Entry<Long, ErrorCode> lockFailInfo : locker.getLockFailedInfos()
                    .entrySet()) {
                result.addFailInfo(lockFailInfo.getKey(), lockFailInfo.getValue());
            }
        } catch (Exception e) {
            throw e;
        } finally {
            // The lock is released in finally even when unsettling throws.
            locker.close();
        }

        return result;
    }

    /**
     * 根据结算日志删除
     */
    public SettleOperResult executeDeleteByLogs(List<Long> logIds) {

        // No lock is taken on this path; the log ids go straight into the splitter.
        UnSettleOperSplitter spo = UnSettleOperSplitter.doParseByLogIds(logIds);
        return doUnSettle(spo);
    }

    private SettleOperResult doUnSettle(UnSettleOperSplitter spo) {
        SettleOperResult result = new SettleOperResult();
        for (IUnSettleOper oper : unSettleOpers) {
            // Each operation runs in its own trace span named after its class, and
            // try-with-resources closes the span.
            try (TraceSpan trace =
                    Tracer.create("SettleBillDeleter-" + oper.getClass()
                            .getName(), "doSettleOper()")) {
                result.combine(oper.doSettleOper(spo));
            }
        }
        return result;
    }

}
