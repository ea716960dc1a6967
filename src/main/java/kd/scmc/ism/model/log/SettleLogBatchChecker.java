/*
 * Collects, per settlement log, its source bill and the settlement or collaboration bills it
 * produced, plus every such id grouped by entity; doCheck then loads bill status for all ids in
 * one call and classifies each log by which of those bills still have a status. Callers add all
 * info first, then call doCheck, whose result maps log id to one of the check-type constants.
 */
package kd.scmc.ism.model.log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.scmc.ism.business.helper.BillBusinessHelper;
import kd.scmc.ism.common.utils.CommonUtils;

/**
 * @Description 结算日志批量检查器
 */
public class SettleLogBatchChecker {

    /**
     * Codes start with SE when the source bill exists and SNE when it does not; the suffix says
     * whether all (AE), some (VPE) or none (VANE) of the generated bills still exist.
     */
    public static final String LOG_CHECK_SE_VPE = "SE-VPE";
    public static final String LOG_CHECK_SE_VANE = "SE-VANE";

    public static final String LOG_CHECK_SNE_VAE = "SNE-AE";
    public static final String LOG_CHECK_SNE_VPE = "SNE-VPE";
    public static final String LOG_CHECK_SNE_VANE = "SNE-VANE";

    //日志单id -》来源单id
    private Map<Long, Long> logIdToSrcBillIds = new HashMap<>(128);
    //日志单id -》生成的结算单/协同单id集合
    private Map<Long, List<Long>> logIdToSettleBillIds = new HashMap<>(128);
    //根据单据类型 -》单据id信息
    private Map<String, Set<Long>> entityToIds = new HashMap<>(128);

    /**
     * 添加日志的来源单信息
     *
     * @param logid     日志单id
     * @param srcbillid 来源单id
     * @param entity    来源单实体
     */
    public void addLogSrcInfo(long logid, long srcbillid, String entity) {
        // A later call for the same log replaces its source id.
        logIdToSrcBillIds.put(logid, srcbillid);
        CommonUtils.mapGetSetValue(entityToIds, entity).add(srcbillid);
    }

    /**
     * 添加日志生成的结算单/协同单信息
     *
     * @param logid        日志单id
     * @param settlebillid 结算单/协同单id
     * @param entity       结算单/协同单实体
     */
    public void addLogSettleInfo(long logid, long settlebillid, String entity) {
        CommonUtils.mapGetListValue(logIdToSettleBillIds, logid).add(settlebillid);
        CommonUtils.mapGetSetValue(entityToIds, entity).add(settlebillid);
    }

    /**
     * 执行检查
     *
     * @return 日志存在错误情况
     */
    public Map<Long, String> doCheck() {
        //日志检查结果，日志单id -》错误类型
        Map<Long, String> logChecks = new HashMap<>(1024);
        //加载单据状态信息
        Map<Long, String> billInfo = BillBusinessHelper.getBillStatusInfo(entityToIds);

        Long logid;
        Long srcbillId;
        List<Long> settleBillIds;

        boolean srcExist;
        boolean vBillExist;
        boolean vBillDelete;

        // Only logs given through addLogSettleInfo are checked, so a log with source info alone
        // never appears in the result; a log with no recorded source looks up a null id and counts
        // as source missing.
        for (Map.Entry<Long, List<Long>> checkEntry : logIdToSettleBillIds.entrySet()) {
            logid = checkEntry.getKey();
            srcbillId = logIdToSrcBillIds.get(logid);
            settleBillIds = checkEntry.getValue();

            srcExist = billInfo.get(srcbillId) != null;
            vBillExist = false;
            vBillDelete = false;

            for (Long settleBillId : settleBillIds) {
                if (billInfo.get(settleBillId) != null) {
                    vBillExist = true;
                } else {
                    vBillDelete = true;
                }
            }

            String checkType = null;
            // A log whose source and all generated bills exist is skipped; e.g. source present
            // with bill 1 present and bill 2 missing yields SE-VPE, and source missing with all
            // bills present yields SNE-AE.
            if (srcExist) {
                if (!vBillDelete) {
                    continue;
                }
                if (vBillExist) {
                    checkType = LOG_CHECK_SE_VPE;
                } else {
                    checkType = LOG_CHECK_SE_VANE;
                }
            } else {
                if (!vBillDelete) {
                    checkType = LOG_CHECK_SNE_VAE;
                } else if (vBillExist) {
                    checkType = LOG_CHECK_SNE_VPE;
                } else {
                    checkType = LOG_CHECK_SNE_VANE;
                }
            }

            logChecks.put(logid, checkType);
        }

        return logChecks;
    }

}
