/*
 * Tests ExecuteBizFlowTask, a scheduled job that starts a business flow for one bill named in its
 * params. runFlowJob dispatches the job with the entity type, the bill id as text, the flow key
 * "flow01" and a JSON parameter string, and returns the task record. A first run for bill 101
 * creates one wf_execution_tree record keyed by the bill id with the flow number. A second run for
 * the same bill fails as already running. A bill with a bpm_historicalprocess record fails as
 * finished without starting another flow.
 */
package kd.scmc.ism.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import kd.scmc.ism.lang.TaskLang;

public class ExecuteBizFlowTaskTest {

    @Before
    public void setUp() {
        MemoryStore.clear();
    }

    private static TaskInfo runFlowJob(String billId) {
        Map<String, Object> params = new HashMap<>();
        params.put("entityType", "im_saloutbill");
        // Passed as a String; the execution's businesskey is compared with the same text.
        params.put("id", billId);
        params.put("bizFlowKey", "flow01");
        // The flow's own parameters travel as a JSON string inside the job params.
        params.put("params", "{\"k\":\"v\"}");
        JobInfo job = JobHelper.getJobInfo(ExecuteBizFlowTask.class, null);
        job.setParams(params);
        return ScheduleServiceHelper.queryTask(JobClient.dispatch(job));
    }

    @Test
    public void triggersTheFlowOnceAndRefusesARunningOrFinishedOne() {
        TaskInfo first = runFlowJob("101");
        assertTrue(first.isTaskEnd());
        assertFalse(first.getFailureReason(), first.isFailure());
        List<DynamicObject> executions = MemoryStore.stored("wf_execution_tree");
        assertEquals(1, executions.size());
        assertEquals("101", executions.get(0).getString("businesskey"));
        assertEquals("flow01", executions.get(0).getString("procnumber"));

        // The execution from the first run makes the flow count as running for bill 101.
        TaskInfo again = runFlowJob("101");
        assertTrue(again.isFailure());
        assertEquals(TaskLang.bizflowIsRunning(), again.getFailureReason());

        DynamicObject history = new DynamicObject(EntityMetadataCache.getDataEntityType("bpm_historicalprocess"));
        history.set("businesskey", "102");
        // A historical process keyed "102" marks that bill's flow as finished, though it never ran
        // here.
        MemoryStore.save(new DynamicObject[] { history });
        TaskInfo finished = runFlowJob("102");
        assertTrue(finished.isFailure());
        assertEquals(TaskLang.bizflowIsFinished(), finished.getFailureReason());
        // Neither refused run added an execution.
        assertEquals(1, MemoryStore.stored("wf_execution_tree").size());
    }
}
