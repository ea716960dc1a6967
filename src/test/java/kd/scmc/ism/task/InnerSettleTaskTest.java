/*
 * Runs settle jobs through SettleBizAsyncExecutor, then checks the scheduled task and the
 * in-memory store. The list form of execute takes the source entity from the constructor. The map
 * form takes it from the map key, also takes a trace id, and reports success and failcount as JSON
 * in the task data. Each test reloads the fixture first, and settledBill follows the one settle
 * log to the generated sales out bill.
 */
package kd.scmc.ism.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.bos.standin.MemoryStore;
import kd.scmc.ism.business.utils.BizLockUtils;
import kd.scmc.ism.lang.ModelLang;
import kd.scmc.ism.model.batexec.handle.impl.SettleBizAsyncExecutor;

public class InnerSettleTaskTest {

    @Before
    public void setUp() {
        // The store is static and shared between tests, so reloading here keeps one test's logs
        // and bills out of the next; without it, settledBill's one-log assertion would fail.
        SettleData.load();
    }

    /**
     * Requires exactly one settle log with createstatus "A" and returns the bill named by the
     * settlebillid of that log's first entry row.
     */
    private static DynamicObject settledBill() {
        List<DynamicObject> logs = MemoryStore.stored("ism_settlelog");
        assertEquals(1, logs.size());
        assertEquals("A", logs.get(0).getString("createstatus"));
        Object billId = logs.get(0).getDynamicObjectCollection("entryentity").get(0).get("settlebillid");
        return MemoryStore.find("im_saloutbill", billId);
    }

    @Test
    public void batchJobSettlesTheSourceBill() {
        String taskId = new SettleBizAsyncExecutor("im_transdirbill").execute(Collections.singletonList(5001L));

        TaskInfo task = ScheduleServiceHelper.queryTask(taskId);
        // The task already reports ended when it is queried right after execute returns, so the
        // job has run by then.
        assertTrue(task.isTaskEnd());
        // The failure reason is the assertion message, so a failed job shows why it failed.
        assertFalse(task.getFailureReason(), task.isFailure());
        // In the fixture, source bill 5001 yields a sales out bill with two entry rows.
        assertEquals(2, settledBill().getDynamicObjectCollection("billentry").size());
    }

    @Test
    public void progressJobSettlesAndCountsTheBill() {
        // With a null constructor argument, the source entity comes from the map key instead.
        String taskId = new SettleBizAsyncExecutor(null)
                .execute(Collections.singletonMap("im_transdirbill", Collections.singletonList(5001L)), "trace-9");

        TaskInfo task = ScheduleServiceHelper.queryTask(taskId);
        assertFalse(task.getFailureReason(), task.isFailure());
        assertEquals("C", settledBill().getString("billstatus"));
        JSONObject counts = JSON.parseObject(task.getData());
        assertEquals(1, counts.getIntValue("success"));
        assertEquals(0, counts.getIntValue("failcount"));
        assertTrue(MemoryStore.stored("ism_settle_fail_log").isEmpty());
    }

    @Test
    public void progressJobWithoutItsBillMapLogsTheWholeJobAsFailed() {
        // The cast makes the null match the Map overload of execute.
        String taskId = new SettleBizAsyncExecutor(null).execute((Map<String, List<Long>>) null, "trace-9");

        // A missing bill map does not fail the task; the failure is recorded in the fail log
        // instead.
        assertFalse(ScheduleServiceHelper.queryTask(taskId).isFailure());
        List<DynamicObject> failLogs = MemoryStore.stored("ism_settle_fail_log");
        assertEquals(1, failLogs.size());
        // That one record carries billid 1, not a source bill id, along with the trace id given to
        // execute.
        assertEquals(1L, failLogs.get(0).getLong("billid"));
        assertEquals("trace-9", failLogs.get(0).getString("traceid"));
        assertTrue(MemoryStore.stored("im_saloutbill").isEmpty());
    }

    @Test
    public void progressJobReportsEveryBillLockedElsewhereAsFailed() {
        List<Long> ids = Arrays.asList(5001L, 5002L);
        // Both bills are locked for settling before the job runs, so the job finds each one busy;
        // the finally block releases the locks even if execute throws.
        BizLockUtils.doLock(ids, BizLockUtils.OPER_SETTLE);
        String taskId;
        try {
            taskId = new SettleBizAsyncExecutor(null).execute(Collections.singletonMap("im_transdirbill", ids), "trace-9");
        } finally {
            BizLockUtils.releaseLock(ids, BizLockUtils.OPER_SETTLE);
        }

        JSONObject counts = JSON.parseObject(ScheduleServiceHelper.queryTask(taskId).getData());
        assertEquals(0, counts.getIntValue("success"));
        assertEquals(2, counts.getIntValue("failcount"));
        List<DynamicObject> failLogs = MemoryStore.stored("ism_settle_fail_log");
        assertEquals(2, failLogs.size());
        // Only the first record's reason is checked, and it must contain the localized bill-locked
        // text.
        assertTrue(failLogs.get(0).getString("failreason").contains(ModelLang.billBizLocked()));
        assertTrue(MemoryStore.stored("im_saloutbill").isEmpty());
    }
}
