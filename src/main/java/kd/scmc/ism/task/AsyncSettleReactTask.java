/*
 * Scheduled compensation job that retries settlement-bill generation that failed or was never
 * consumed. It reads async-operation log rows for the generatesettle rule whose execution time
 * lies between seven days and two hours before the run, and groups their bill ids by entity. It
 * then reruns generation once per entity. The matching log rows are rewritten by a batch SQL
 * update on the log route: marked successful and consumed when the call returns, or given only a
 * failure message when it throws, so a failed row is picked up again on later runs while it stays
 * inside the window.
 */
package kd.scmc.ism.task;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.lang.TaskLang;
import kd.scmc.ism.mservice.settlebill.SettleBillServiceImpl;

/**
 * 生成结算单失败的补偿定时任务：
 * 检测异步提交日志表中7天内、2小时前生成结算单未成功的记录，重新生成结算单并回写日志
 */
public class AsyncSettleReactTask extends AbstractTask {

    /**
     * Rule key stored in the log's oprulekey column; only rows written for this service are
     * retried.
     */
    private static final String ASYNC_COP_KEY = "generatesettle";

    @Override
    public void execute(RequestContext context, Map<String, Object> params) throws KDException {
        reActiveAsyncCopSettle();
    }

    /**
     * Example of the window: a run at 10:00 on day D matches exetime from 10:00 on D-7 up to 08:00
     * on D, so calls logged in the last two hours are left out.
     */
    private void reActiveAsyncCopSettle() {
        // 条件定义：1、呼出的服务是“生成结算单”，2、成功处理为否，或后续成功为否
        QFilter asyncCopFilter = new QFilter("oprulekey", "=", ASYNC_COP_KEY).and("exetime", ">=", getBeforeDay(new Date(),-7))
                .and("exetime", "<=", getBeforeHoure(new Date(), -2));
        // A row qualifies if either flag is false; both filters are passed together, so the row
        // must also fall inside the time window.
        QFilter asyncFailFilter = new QFilter("consume", "=", Boolean.FALSE).or("success", "=", Boolean.FALSE);
        DynamicObjectCollection logs = QueryServiceHelper.query("bos_log_asyncop", "id, billid, entity",
                new QFilter[] { asyncCopFilter, asyncFailFilter });
        if (logs.isEmpty()) {
            return;
        }
        recallService(logs);
    }

    /**
     * A bill logged in more than one row is added once per row, so its id can repeat within its
     * entity's list.
     */
    private void recallService(DynamicObjectCollection logs) {
        Map<String, List<Long>> mapIds = new HashMap<>(16);
        for (DynamicObject log : logs) {
            String entity = log.getString("entity");
            Long billId = log.getLong("billid");
            CommonUtils.mapGetListValue(mapIds, entity).add(billId);
        }

        for (Map.Entry<String, List<Long>> idEntry : mapIds.entrySet()) {
            callService(idEntry);
        }
    }

    /**
     * One generation call covers every bill of an entity, so the whole group succeeds or fails
     * together and all its log rows receive the same update.
     */
    private void callService(Map.Entry<String, List<Long>> idEntry) {
        String billentity = idEntry.getKey();
        List<Long> value = idEntry.getValue();
        // Each pair is the bill id as a string plus the entity, matching the fbillid and fentity
        // placeholders in both updates below.
        List<Object[]> params = new ArrayList<>(value.size());
        for (Long billId : value) {
            params.add(new Object[] { String.valueOf(billId), billentity });
        }
        // The timestamp is taken before the generation call, and both the success and failure
        // messages carry it.
        String dateTimeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        try {
            new SettleBillServiceImpl().batchGenerateSettleBill(idEntry.getValue(), idEntry.getKey());
            String logInfo = TaskLang.logRecallSuccess(dateTimeStr);
            DB.executeBatch(new DBRoute("log"),
                    "update t_log_asyncop set fsuccess = '1', fconsume = '1', flog = ?"
                            + " where fbillid = ? and fentity = ?",
                    withLogInfo(logInfo, params));
        } catch (Exception e) {
            // The failure text goes through CommonUtils.cutStr with 240 before storing; fsuccess
            // and fconsume are not touched, so the row still matches the failure filter on the
            // next run.
            String logInfo = TaskLang.logRecallFail(dateTimeStr, e);
            DB.executeBatch(new DBRoute("log"),
                    "update t_log_asyncop set flog = ?"
                            + " where fbillid = ? and fentity = ?",
                    withLogInfo(CommonUtils.cutStr(logInfo, 240), params));
        }
    }

    // 在每组参数前加上日志内容，作为SQL参数传入
    private List<Object[]> withLogInfo(String logInfo, List<Object[]> params) {
        // Output keeps the input order, and the log text comes first because flog is the first
        // placeholder in both update statements.
        List<Object[]> result = new ArrayList<>(params.size());
        for (Object[] param : params) {
            result.add(new Object[] { logInfo, param[0], param[1] });
        }
        return result;
    }

    /**
     * A negative value moves back in time, e.g. -2 applied at 10:00 gives 08:00.
     */
    private Date getBeforeHoure(Date date, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.HOUR_OF_DAY, hour);
        return calendar.getTime();
    }

    /**
     * Calendar rolls month and year over, so -7 applied on the 3rd of a month lands in the
     * previous month.
     */
    private Date getBeforeDay(Date date, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_YEAR, day);
        return calendar.getTime();
    }
}
