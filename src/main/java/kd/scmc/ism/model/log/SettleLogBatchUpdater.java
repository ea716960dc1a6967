/*
 * Buffers status results of settlement or collaboration bills and writes them to the settlement
 * log tables in one transaction. Each added bill feeds the status calculator of its source bill,
 * which later yields the log header status, and queues one detail-row update keyed by the bill id.
 * Callers add statuses, may read a source's computed status with getLogStatus, and finally call
 * updateLogInfo.
 */
package kd.scmc.ism.model.log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.scmc.ism.common.utils.SettleLogUtils;

/**
 * @Description 结算日志批量更新器
 */
public class SettleLogBatchUpdater {

    //来源单id -》状态计算器
    private Map<Long, SettleLogStatusCalculator> headStatus = new HashMap<>(16);

    //分录更新参数列表
    private List<Object[]> updateEntryParams = new ArrayList<>(16);

    /**
     * 添加结算单状态信息
     *
     * @param srcbillId    来源单id
     * @param settleBillId 结算单/协同单id
     * @param status       结算单/协同单状态信息
     * @param failReason   结算单/协同单错误信息
     */
    public void addSettleStatusInfo(Long srcbillId, Long settleBillId, String status, String failReason) {
        SettleLogStatusCalculator calculator = getStatusCalculator(srcbillId);

        // Adding the same bill twice keeps only the last status for the header but queues two
        // detail updates, applied in order.
        calculator.addSettleBillAndStatus(settleBillId, status);

        updateEntryParams.add(new Object[] {SettleLogUtils.tansferToLogStatus(status),
                SettleLogUtils.entryErroMsgCutDown(failReason), settleBillId});
    }

    /**
     * 获取日志状态
     *
     * @param srcbillId 来源单id
     * @return String 日志单状态标识
     */
    public String getLogStatus(Long srcbillId) {
        // For a source with no added bills this registers an empty calculator, which reports null.
        return getStatusCalculator(srcbillId).calStatus();
    }

    /**
     * 获取单据状态计算器
     *
     * @param srcbillId 来源单id
     * @return SettleLogStatusCalculator 状态计算器
     */
    private SettleLogStatusCalculator getStatusCalculator(Long srcbillId) {
        SettleLogStatusCalculator statusCalculator = headStatus.get(srcbillId);
        if (statusCalculator == null) {
            statusCalculator = new SettleLogStatusCalculator(srcbillId);
            headStatus.put(srcbillId, statusCalculator);
        }
        return statusCalculator;
    }

    /**
     * 执行数据库更新
     */
    public void updateLogInfo() {
        DBRoute dbRoute = new DBRoute(EntityMetadataCache.getDataEntityType("ism_settlelog").getDBRouteKey());
        List<Object[]> updateHeadParams = new ArrayList<>(64);
        // Header statuses are computed at write time, so every bill added before this call counts.
        for (Map.Entry<Long, SettleLogStatusCalculator> entry : headStatus.entrySet()) {
            updateHeadParams.add(new Object[] {entry.getValue().calStatus(), entry.getKey()});
        }
        //在同一事务里面更新头和分录
        try (TXHandle txHandle = TX.requiresNew(getClass().getName())) {
            if (!updateHeadParams.isEmpty()) {
                DB.executeBatch(dbRoute,
                        "update t_ism_settlelog set fcreatestatus = ?, fbillfailcause = ' ' where fsourceid = ?",
                        updateHeadParams);
            }
            if (!updateEntryParams.isEmpty()) {
                DB.executeBatch(dbRoute,
                        "update t_ism_settlelog_detail set fbillstatus = ? , ffailcause = ? where fsettlebillid = ?",
                        updateEntryParams);
                // Only detail params are cleared; calculators are kept, so a second call rewrites
                // the headers of all sources seen so far but writes only newly added detail rows.
                updateEntryParams.clear();
            }
        }
    }

}
