/*
 * Tests TaskClick, the handler run when a dispatched task is clicked. For a task that finished, it
 * shows ism_settle_progress as a child of the clicked view, passing the task id and the operation
 * type. For a task that failed, it shows no form and raises a tip carrying the failure reason.
 * Each test builds its job with JobHelper and dispatches it with JobClient before clicking.
 */
package kd.scmc.ism.formplugin.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.executor.JobClient;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.schedule.form.event.ClickEventArgs;
import kd.bos.standin.FormView;
import kd.bos.standin.MemoryStore;
import kd.scmc.ism.business.helper.JobHelper;
import kd.scmc.ism.lang.TaskLang;
import kd.scmc.ism.task.ClearSettleUnsettleFailLog;
import kd.scmc.ism.task.ExecuteBizFlowTask;

public class TaskClickTest {

    @Before
    public void setUp() {
        MemoryStore.clear();
    }

    @Test
    public void clickOnAFinishedTaskReopensTheProgressPage() {
        // The clear-log job runs with empty parameters, so the click sees a finished task.
        JobInfo job = JobHelper.getJobInfo(ClearSettleUnsettleFailLog.class, null);
        job.setParams(new HashMap<>());
        String taskId = JobClient.dispatch(job);
        JobFormInfo jobFormInfo = new JobFormInfo(job);
        // optype and traceid are put on the job form info; the reopened page must receive optype.
        jobFormInfo.getParams().put("optype", "unsettle");
        jobFormInfo.getParams().put("traceid", "trace-1");
        FormView mainView = FormView.open("ism_processcenter");

        new TaskClick().click(new ClickEventArgs(mainView, jobFormInfo, taskId));

        List<FormShowParameter> shown = mainView.getShownForms();
        assertEquals(1, shown.size());
        assertEquals("ism_settle_progress", shown.get(0).getFormId());
        assertEquals(taskId, shown.get(0).getCustomParam("taskId"));
        assertEquals("unsettle", shown.get(0).getCustomParam("optype"));
        // The progress page must be a child of the clicked main view.
        assertEquals(mainView.getPageId(), shown.get(0).getParentPageId());
    }

    @Test
    public void clickOnAFailedTaskTellsTheReason() {
        // A saved workflow execution record with business key 101 makes the biz flow task with id
        // 101 find its flow running and fail.
        DynamicObject running = new DynamicObject(EntityMetadataCache.getDataEntityType("wf_execution_tree"));
        running.set("businesskey", "101");
        MemoryStore.save(new DynamicObject[] { running });
        JobInfo job = JobHelper.getJobInfo(ExecuteBizFlowTask.class, null);
        Map<String, Object> params = new HashMap<>();
        params.put("id", "101");
        job.setParams(params);
        String taskId = JobClient.dispatch(job);
        FormView mainView = FormView.open("ism_processcenter");

        new TaskClick().click(new ClickEventArgs(mainView, new JobFormInfo(job), taskId));

        assertTrue(mainView.getShownForms().isEmpty());
        String[] tip = mainView.getNotifications().get(0);
        assertEquals("tip", tip[0]);
        // The tip text must contain TaskLang.bizflowIsRunning, and it is printed if the check
        // fails.
        assertTrue(tip[1], tip[1].contains(TaskLang.bizflowIsRunning()));
    }
}
