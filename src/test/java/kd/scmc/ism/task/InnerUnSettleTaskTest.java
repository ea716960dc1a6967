/*
 * Runs unsettle jobs through UnSettleBizAsyncExecutor against a bill that setUp has already
 * settled synchronously. The one-argument execute is checked for deleting the sales out bill and
 * marking the settle log. The form with a trace id is also checked for the success and failcount
 * counts in the task data, and for the fail log it writes for a bill without a settlement.
 */
package kd.scmc.ism.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;

import kd.bos.schedule.api.TaskInfo;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.bos.standin.MemoryStore;
import kd.scmc.ism.model.batexec.handle.impl.UnSettleBizAsyncExecutor;
import kd.scmc.ism.mservice.settlebill.SettleBillServiceImpl;

public class InnerUnSettleTaskTest {

    @Before
    public void setUp() {
        SettleData.load();
        // Only 5001 is settled here; 5002 stays unsettled, and the last test relies on that for
        // its failure.
        new SettleBillServiceImpl().batchGenerateSettleBill(Collections.singletonList(5001L), "im_transdirbill");
        // Guards the starting state: exactly one sales out bill exists before any unsettle runs.
        assertEquals(1, MemoryStore.stored("im_saloutbill").size());
    }

    @Test
    public void batchJobDeletesTheSettlementAndMarksItsLog() {
        String taskId = new UnSettleBizAsyncExecutor().execute(Collections.singletonList(5001L));

        TaskInfo task = ScheduleServiceHelper.queryTask(taskId);
        assertFalse(task.getFailureReason(), task.isFailure());
        assertTrue(MemoryStore.stored("im_saloutbill").isEmpty());
        // The settle log stays in the store; unsettling changes its createstatus to "D" rather
        // than deleting it.
        assertEquals("D", MemoryStore.stored("ism_settlelog").get(0).getString("createstatus"));
    }

    @Test
    public void progressJobUnsettlesAndCountsTheBill() {
        String taskId = new UnSettleBizAsyncExecutor().execute(Collections.singletonList(5001L), "trace-10");

        TaskInfo task = ScheduleServiceHelper.queryTask(taskId);
        assertFalse(task.getFailureReason(), task.isFailure());
        assertTrue(MemoryStore.stored("im_saloutbill").isEmpty());
        assertEquals(1, JSON.parseObject(task.getData()).getIntValue("success"));
        assertTrue(MemoryStore.stored("ism_settle_fail_log").isEmpty());
    }

    @Test
    public void progressJobCountsAndLogsABillWithoutSettlementAsFailed() {
        // 5001 has a settlement to remove and 5002 has none, so one success and one failure are
        // expected.
        String taskId = new UnSettleBizAsyncExecutor().execute(Arrays.asList(5001L, 5002L), "trace-10");

        TaskInfo task = ScheduleServiceHelper.queryTask(taskId);
        JSONObject counts = JSON.parseObject(task.getData());
        assertEquals(1, counts.getIntValue("success"));
        assertEquals(1, counts.getIntValue("failcount"));
        List<DynamicObject> failLogs = MemoryStore.stored("ism_settle_fail_log");
        assertEquals(1, failLogs.size());
        assertEquals(5002L, failLogs.get(0).getLong("billid"));
        assertEquals("trace-10", failLogs.get(0).getString("traceid"));
        // Each fail log also records the id of the task that wrote it.
        assertEquals(taskId, failLogs.get(0).getString("taskid"));
        // The failure of 5002 does not stop the bill made from 5001 from being deleted.
        assertTrue(MemoryStore.stored("im_saloutbill").isEmpty());
    }
}
