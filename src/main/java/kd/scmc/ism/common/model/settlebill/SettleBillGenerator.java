/*
 * Generates settlement bills for bills of one bill type. It locks the bill ids under the SETTLE
 * key and parses the locked ids into a splitter. The splitter then passes through the execute,
 * redo and fail-info operations in that order, and each operation's result is merged. Ids that
 * could not be locked are added as failures with their error codes. The lock is released in
 * finally whether or not settling throws.
 */
package kd.scmc.ism.common.model.settlebill;

import java.util.ArrayList;
import java.util.Collection;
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
import kd.scmc.ism.model.core.settle.ISettleOper;
import kd.scmc.ism.model.core.settle.SettleOperSplitter;
import kd.scmc.ism.model.core.settle.impl.SettleOperExecute;
import kd.scmc.ism.model.core.settle.impl.SettleOperRedo;

//结算单生成器
public class SettleBillGenerator {

    /**
     * 是否是严格锁定
     */
    private boolean strictLock = false;

    protected final static Log logger = LogFactory.getLog(SettleBillDeleter.class);

    // 结算操作处理器
    private List<ISettleOper> settleOpers = new ArrayList<>(16);

    /**
     * The list order set here is the order in which generate runs the operations.
     */
    public SettleBillGenerator() {
        settleOpers.add(new SettleOperExecute());
        settleOpers.add(new SettleOperRedo());
        settleOpers.add(new SettleOperFailInfoHandle());
    }

    /**
     * This flag is handed to the locker. The no-argument constructor leaves it false.
     */
    public SettleBillGenerator(boolean strictLock) {
        this();
        this.strictLock = strictLock;
    }

    public SettleOperResult generate(String billtype, Collection<Long> billIds) {

        SettleOperResult result = new SettleOperResult();
        // 业务资源锁定器
        BizLocker locker = BizLocker.create(billIds, "SETTLE", strictLock);

        try {
            Set<Long> lockedIds = locker.getLockedIds();
            logger.info(String.format("组织间结算执行结算：【%s:%s】", billtype, billIds));
            // 判断锁定的单据是否为空
            if (!lockedIds.isEmpty()) {

                // This runs only when at least one id was locked. With none locked, the result
                // holds only the lock failures added below.
                SettleOperSplitter spo = SettleOperSplitter.doParse(lockedIds, billtype);// Splitter转换
                for (ISettleOper oper : settleOpers) {
                    try (TraceSpan trace =
                            Tracer.create("SettleBillGenerator-" + oper.getClass()
                                    .getName(), "doSettleOper()")) {
                        // Each operation is traced in its own span, and its result is merged into
                        // the shared result.
                        result.combine(oper.doSettleOper(spo));
                    }
                }
            }
            // 获取锁定失败信息
            for (Map.Entry<Long, ErrorCode> lockFailInfo : locker.getLockFailedInfos()
                .entrySet()) {
                // Lock failures are added after the operations, so they sit alongside any settle
                // failures in one result.
                result.addFailInfo(lockFailInfo.getKey(), lockFailInfo.getValue());
            }
        } catch (Exception e) {
            throw e;
        } finally {
            locker.close();
        }
        return result;
    }

}
