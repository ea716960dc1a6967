/*
 * Derives a settlement log's header status from the statuses of the bills it generated, keeping
 * the last status per bill id.
 */
package kd.scmc.ism.model.log;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 日志状态计算器
 */
public class SettleLogStatusCalculator {

    //来源单id
    private long srcBillId = 0L;

    //结算单id -》 状态信息
    private Map<Long, String> settleBillAndStatus = new HashMap<>(16);

    public SettleLogStatusCalculator(long srcBillId) {
        this.srcBillId = srcBillId;
    }

    /**
     * 添加单据状态信息
     *
     * @param settleBillId
     * @param status
     */
    public void addSettleBillAndStatus(long settleBillId, String status) {
        settleBillAndStatus.put(settleBillId, status);
    }

    /**
     * 单据状态计算
     *
     * @return
     */
    public String calStatus() {
        //记录头状态
        String headStatus = null;
        //是否存在保存到名意状态
        boolean isExistNoSave = false;
        //获取分录状态
        for (String status : settleBillAndStatus.values()) {
            //根据分录状态变更头状态 - 按照日志规则计算的
            switch (status == null ? "" : status) {
                // NOSAVE maps to C, DELETE to D and C to A; any other status, null included, makes
                // the result E. All bills agreeing keep that code and any disagreement gives E, so
                // the order of map values does not matter: NOSAVE then C gives C, then E.
                case "NOSAVE":
                    headStatus = setStatus(headStatus, "C");
                    isExistNoSave = true;
                    break;
                case "DELETE":
                    headStatus = setStatus(headStatus, "D");
                    isExistNoSave = true;
                    break;
                case "C":
                    headStatus = setStatus(headStatus, "A");
                    break;
                default:
                    headStatus = "E";
                    break;
            }
        }

        //如果结果是失败，但是存在保存到名义状态，需要变更为部分成功
        if ("E".equals(headStatus) && isExistNoSave) {
            // E with at least one NOSAVE or DELETE becomes B, so the NOSAVE plus C example ends as
            // B; no bills at all returns null.
            headStatus = "B";
        }

        return headStatus;
    }

    /**
     * 根据规则设置状态 - 状态不一致就是失败
     *
     * @param headStatus
     * @param expStatus
     * @return
     */
    private String setStatus(String headStatus, String expStatus) {
        // The first status is taken as is; a different later one yields E, and E stays E because E
        // is never passed in.
        if (headStatus == null) {
            headStatus = expStatus;
        } else if (!headStatus.equals(expStatus)) {
            headStatus = "E";
        }
        return headStatus;
    }

    public long getSrcBillId() {
        return srcBillId;
    }

}
