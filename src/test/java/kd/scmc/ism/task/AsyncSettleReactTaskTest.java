/*
 * Tests the scheduled AsyncSettleReactTask, which retries asynchronous settle calls logged in
 * bos_log_asyncop. setUp calls SettleData.load. asyncLog stores a call record for transfer bill
 * 5001 with an operation key, an age in hours and a done flag. runJob dispatches the job with
 * empty params and returns its task record. One test shows that a three-hour-old unfinished
 * "generatesettle" call is settled and its log is marked successful and consumed. The other shows
 * that calls one hour old, eight days old, with another key or already done are left alone.
 */
package kd.scmc.ism.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.JobClient;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.bos.standin.MemoryStore;
import kd.scmc.ism.business.helper.JobHelper;

public class AsyncSettleReactTaskTest {

    @Before
    public void setUp() {
        SettleData.load();
    }

    private static DynamicObject asyncLog(long id, String opKey, long hoursAgo, boolean done) {
        DynamicObject log = new DynamicObject(EntityMetadataCache.getDataEntityType("bos_log_asyncop"));
        log.set("id", id);
        log.set("oprulekey", opKey);
        // hoursAgo is multiplied as a long, so 3 gives 10,800,000 ms and 8 * 24 gives 691,200,000
        // ms without int overflow.
        log.set("exetime", new Date(System.currentTimeMillis() - hoursAgo * 3600_000L));
        // The bill id is stored as text, unlike the numeric ids elsewhere.
        log.set("billid", "5001");
        log.set("entity", "im_transdirbill");
        log.set("success", done);
        // Both flags follow done, so a done call is successful and consumed.
        log.set("consume", done);
        // Starts empty; the second test relies on untouched records keeping it empty.
        log.set("log", "");
        MemoryStore.save(new DynamicObject[] { log });
        return log;
    }

    private static TaskInfo runJob() {
        JobInfo job = JobHelper.getJobInfo(AsyncSettleReactTask.class, null);
        job.setParams(new HashMap<>());
        // dispatch returns the task id, which is then looked up to get the task's outcome.
        return ScheduleServiceHelper.queryTask(JobClient.dispatch(job));
    }

    @Test
    public void settlesTheFailedCallAndMarksItsLog() {
        asyncLog(1L, "generatesettle", 3, false);

        TaskInfo task = runJob();

        assertFalse(task.getFailureReason(), task.isFailure());
        // The retried call produced a settle log with create status "A" and one sales-out bill.
        assertEquals("A", MemoryStore.stored("ism_settlelog").get(0).getString("createstatus"));
        assertEquals(1, MemoryStore.stored("im_saloutbill").size());
        DynamicObject log = MemoryStore.find("bos_log_asyncop", 1L);
        assertEquals(true, log.getBoolean("success"));
        assertEquals(true, log.getBoolean("consume"));
    }

    @Test
    public void leavesCallsOutsideTheWindowOfOtherServicesOrDone() {
        // The four calls fall outside the retry set: 1 hour is too recent and 8 days too old,
        // "othersvc" is another operation, and id 4 is already done.
        asyncLog(1L, "generatesettle", 1, false);
        asyncLog(2L, "generatesettle", 8 * 24, false);
        asyncLog(3L, "othersvc", 3, false);
        asyncLog(4L, "generatesettle", 3, true);

        assertFalse(runJob().isFailure());

        // No call was retried, so no settle log was made.
        assertTrue(MemoryStore.stored("ism_settlelog").isEmpty());
        for (DynamicObject log : MemoryStore.stored("bos_log_asyncop")) {
            assertEquals("", log.getString("log"));
        }
    }
}
