/*
 * Sorts bills by settlement state before settling. validateBill first reads the settlement logs of
 * all given ids and classes each bill as succeeded or failed by log status. Bills in neither set
 * then go through the validate-settle action chain, grouped by entity key. Bills the chain gives a
 * fail reason are collected as not settleable. All three sets are instance state cleared at the
 * start of every call, so the getters reflect only the latest call.
 */
package kd.scmc.ism.common.model.settlebill;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.ism.business.action.SettleActionFactory;
import kd.scmc.ism.business.action.SettleActionProcessor;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.result.SettleOperResult;

//结算前的校验处理器
public class SettleBillValidator {

    /**
     * Holds bills that have a settlement log row with status A, E or N.
     */
    private Set<Long> allSucessIds = new HashSet<>(128);
    /**
     * Holds bills with a log row whose status is in neither known group, a null status included.
     */
    private Set<Long> allFaildIds = new HashSet<>(128);
    /**
     * Holds ids that received a fail reason from the validate actions.
     */
    private Set<Long> noSettleIds = new HashSet<>(128);

    public void validateBill(Map<String, Collection<Long>> billInfos) {

        allSucessIds.clear();
        allFaildIds.clear();
        noSettleIds.clear();

        // 校验单据结算日志是否已结算
        Set<Long> billIds = new HashSet<>(128);
        for (Collection<Long> infoIds : billInfos.values()) {
            billIds.addAll(infoIds);
        }
        checkSettleLog(billIds);

        Map<String, Set<Long>> checkBillInfos = new HashMap<>();
        // Example: for key X with ids {1,2,3}, suppose 1 has an A log and 2 has a log with an
        // unknown status. Then only {3} is checked. A key left with no ids is dropped.
        for (Map.Entry<String, Collection<Long>> infoIds : billInfos.entrySet()) {
            Collection<Long> entityIds = infoIds.getValue();
            Set<Long> checkIds = new HashSet<>(entityIds);
            checkIds.removeAll(allSucessIds);
            checkIds.removeAll(allFaildIds);
            if (!checkIds.isEmpty()) {
                checkBillInfos.put(infoIds.getKey(), checkIds);
            }
        }
        // When every bill already falls into one of the two sets, no actions run and noSettleIds
        // stays empty.
        if (checkBillInfos.isEmpty()) {
            return;
        }

        checkCanSettle(checkBillInfos);

    }

    private void checkSettleLog(Collection<Long> billIds) {
        try (DataSet settleLogDs =
                QueryServiceHelper.queryDataSet(this.getClass()
                    .getName(), "ism_settlelog", "sourceid, createstatus",
                        new QFilter("sourceid", "in", billIds).toArray(), "")) {

            // 按结算日志状态归类单据
            for (Row row : settleLogDs) {
                Long billId = row.getLong("sourceid");
                String status = row.getString("createstatus");
                // Rows with status D, C or U leave the bill in neither set, so it goes on to the
                // can-settle check. A bill with several log rows can end up in both sets.
                if ("A".equals(status) || "E".equals(status)
                        || "N".equals(status)) {
                    allSucessIds.add(billId);
                    continue;
                } else if ("D".equals(status) || "C".equals(status)
                        || "U".equals(status)) {
                    continue;
                }
                allFaildIds.add(billId);
            }
        }

    }

    private void checkCanSettle(Map<String, Set<Long>> billIds) {
        //创建回调服务
        ISMRequestContext req = ISMRequestContext.create();
        // The per-entity id map is the only input placed on the request. The processor works from
        // these ids.
        req.getReqBillIds()
            .putAll(billIds);
        // 结算动作处理器
        SettleActionProcessor processor =
                SettleActionProcessor.build(SettleActionFactory.buildValidateSettleActions(), ISMServiceContext.build());
        processor.doProcess(req);
        SettleOperResult operResult = req.getOperResult();
        // Only the failing ids are kept from the result; the rest of its content is discarded.
        noSettleIds.addAll(operResult.getFailReasons()
            .keySet());
    }

    public Set<Long> getAllFaildIds() {
        return allFaildIds;
    }

    public Set<Long> getNoSettleIds() {
        return noSettleIds;
    }

}
