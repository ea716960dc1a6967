/*
 * Reads ism_settlelog records and turns them into lookup maps or a success or fail summary.
 * getSimpleLogInfo loads logs with a fixed field list and underlies the source-id lookups.
 * getGenerateBillsFromLogs groups the generated bill ids of loaded logs by bill type number.
 * parseLogInfo walks log handlers and builds a ResultInfoHelper result that fails if any log is
 * not in status A or has no entries.
 */
package kd.scmc.ism.business.helper;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.ism.common.consts.config.SettleLogConsts;
import kd.scmc.ism.common.model.log.SettleLogHandler;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.lang.ModelLang;

public class SettleLogHelper {

    protected static final Log log = LogFactory.getLog(SettleLogHelper.class);

    /**
     * Only these header and settlement entry fields are loaded into the returned objects.
     */
    private static final String SETTLELOG_FIELDS = "id, createstatus, sourceid, sourcenum, sourcetype, sourcenum, biztraceno," +
            "entryentity.settlebillid, entryentity.settlebilltype, entryentity.settlebillno," +
            "entryentity.groupkey, entryentity.bizflow, entryentity.iscreat, entryentity.billstatus, entryentity.failcause";

    public static DynamicObject[] getLogInfoBySrcIds(Collection<Long> srcBillIds) {
        return getSimpleLogInfo(new QFilter("sourceid", "in", srcBillIds));
    }

    public static DynamicObject[] getSimpleLogInfo(QFilter filter) {
        return BusinessDataServiceHelper.load("ism_settlelog", SETTLELOG_FIELDS, filter.toArray());
    }

    /**
     * 按源单id查询结算日志
     *
     * @param billIds 源单id
     * @return key为源单id，value为结算日志
     */
    @Deprecated
    public static Map<Long, DynamicObject> getSuccessLogByBillIds(List<Long> billIds) {
        DynamicObject[] settleLogs = getSimpleLogInfo(new QFilter("sourceid", "in", billIds)
                .and("createstatus", "in", SettleLogConsts.ALREADY_GENERATE_STATUS));
        // Keyed by sourceid. When several logs share a source id, the last one loaded replaces the
        // earlier ones.
        Map<Long, DynamicObject> logs = new HashMap<>(settleLogs.length);
        for (DynamicObject settleLog : settleLogs) {
            long sourceBillId = settleLog.getLong("sourceid");
            logs.put(sourceBillId, settleLog);
        }
        return logs;
    }

    /**
     * 返回日志关联的已出单据
     *
     * @return 单据类型编码为key，id集合为value的map
     */
    public static Map<String, Set<Object>> getGenerateBillsFromLog(DynamicObject log) {
        // Wraps the single log in a singleton list and groups it the same way.
        return getGenerateBillsFromLogs(Collections.singletonList(log));
    }

    /**
     * 返回日志关联的已出单据
     *
     * @return 单据类型编码为key，id集合为value的map
     */
    public static Map<String, Set<Object>> getGenerateBillsFromLogs(Collection<DynamicObject> logs) {
        Map<String, Set<Object>> settleBills = new HashMap<>(16);
        for (DynamicObject obj : logs) {
            DynamicObjectCollection settleBillInfos = obj.getDynamicObjectCollection("entryentity");
            for (DynamicObject settleBillInfo : settleBillInfos) {
                // Entries with a null or zero bill id are skipped.
                Long id = settleBillInfo.getLong("settlebillid");
                if (id == null || id.equals(0L))
                    continue;
                // Grouped by the number of the settlebilltype base data. For example, two
                // im_saloutbill entries with ids 11 and 12 give {im_saloutbill=[11, 12]}.
                String billnumber = settleBillInfo.getDynamicObject("settlebilltype").getString("number");
                Set<Object> billIds = settleBills.get(billnumber);
                if (billIds == null) {
                    // The set is sized by this log's entry count. Sets drop ids that repeat across
                    // logs.
                    billIds = new HashSet<>(settleBillInfos.size());
                    settleBills.put(billnumber, billIds);
                }
                billIds.add(id);
            }
        }
        return settleBills;
    }

    /**
     * 解析出错误日志或者空日志
     *
     * @param allLogs 需要解析的日志
     * @return 结果Map
     */
    public static Map<String, Object> parseLogInfo(Collection<SettleLogHandler> allLogs) {
        // Starts as success. Each failing log appends its message and clears the flag, so messages
        // from all failures accumulate in order.
        boolean isSuccess = true;
        StringBuilder failreasons = new StringBuilder();
        for (SettleLogHandler settleLogHandler : allLogs) {
            DynamicObject log = settleLogHandler.getDataLog();
            String sourceBillNo = log.getString("sourcenum");
            String status = log.getString("createstatus");
            DynamicObjectCollection logDetail = log.getDynamicObjectCollection("entryentity");
            // A status other than A reports a generation failure with the source number and
            // billfailcause. Status A with no entries reports that no settlement bill was
            // generated.
            if (!"A".equals(status)) {
                String failReason = log.getString("billfailcause");
                failreasons.append(ModelLang.billGenerateFail(sourceBillNo, failReason));
                isSuccess = false;
            } else if (CommonUtils.collectionIsEmpty(logDetail)) {
                failreasons.append(ModelLang.noSettleBillGenerate());
                isSuccess = false;
            }
        }
        // An empty collection yields a success result.
        if (isSuccess) {
            return ResultInfoHelper.buildSuccessResult();
        }
        return ResultInfoHelper.buildFailResult(failreasons.toString());
    }
}
