/*
 * Tests the ClearSettleUnsettleFailLog job, which deletes settle fail logs (ism_settle_fail_log)
 * by creation date. failLog stores a log for a bill id dated ageMillis before now. Each test
 * builds the job with JobHelper and empty params and runs it with JobClient.dispatch. The first
 * test shows that logs 49 and 25 hours old and a log with a text date from the loaded data are
 * deleted, while 23-hour-old and new ones stay, so the cut-off lies between 23 and 25 hours. The
 * second shows that a log with no date is kept.
 */
package kd.scmc.ism.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.JobClient;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.bos.standin.DataFile;
import kd.bos.standin.MemoryStore;
import kd.scmc.ism.business.helper.JobHelper;

public class ClearSettleUnsettleFailLogTest {

    @Before
    public void setUp() {
        MemoryStore.clear();
    }

    private static void failLog(long billId, long ageMillis) {
        DynamicObject log = new DynamicObject(EntityMetadataCache.getDataEntityType("ism_settle_fail_log"));
        log.set("billid", billId);
        log.set("createdate", new Date(System.currentTimeMillis() - ageMillis));
        MemoryStore.save(new DynamicObject[] { log });
    }

    @Test
    public void dispatchedJobDeletesOnlyLogsOlderThanADay() {
        // One hour in milliseconds; ages below are multiples of it.
        long hour = 3600_000L;
        failLog(1L, 49 * hour);
        failLog(2L, 25 * hour);
        failLog(3L, 23 * hour);
        failLog(4L, 0L);
        // a log as the database holds it, dated by text
        DataFile.load(JSON.parseObject("{'records':{'ism_settle_fail_log':[{'billid':5,'createdate':'2020-01-01'}]}}"));

        JobInfo job = JobHelper.getJobInfo(ClearSettleUnsettleFailLog.class, null);
        job.setParams(new HashMap<>());
        String taskId = JobClient.dispatch(job);

        TaskInfo task = ScheduleServiceHelper.queryTask(taskId);
        // The task has ended by the time dispatch returns, so its result can be checked at once.
        assertTrue(task.isTaskEnd());
        assertFalse(task.getFailureReason(), task.isFailure());
        List<DynamicObject> left = MemoryStore.stored("ism_settle_fail_log");
        // Of five logs, only bills 3 (23 hours) and 4 (0 hours) are newer than a day, and they
        // remain in storing order.
        assertEquals(2, left.size());
        assertEquals(3L, left.get(0).getLong("billid"));
        assertEquals(4L, left.get(1).getLong("billid"));
    }

    /** As in SQL, "fcreatedate < ?" holds for no log without a date: such a log is kept. */
    @Test
    public void logWithoutDateIsKept() {
        // No createdate is set, leaving the date empty.
        DynamicObject log = new DynamicObject(EntityMetadataCache.getDataEntityType("ism_settle_fail_log"));
        log.set("billid", 5L);
        MemoryStore.save(new DynamicObject[] { log });

        JobInfo job = JobHelper.getJobInfo(ClearSettleUnsettleFailLog.class, null);
        job.setParams(new HashMap<>());
        // Only the store is checked afterwards, not the task result.
        JobClient.dispatch(job);

        assertEquals(1, MemoryStore.stored("ism_settle_fail_log").size());
    }
}
