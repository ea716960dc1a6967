/*
 * Tests of the settle progress page. The page opens with an operation type, JSON bill info, a
 * trace id and a total. Its first progress tick dispatches a background task, keeping the task id
 * in the page cache under the trace id and in an app-cache list of running tasks. Later ticks show
 * the counts and stop the bar. Closing before the first tick asks for confirmation, and Yes leaves
 * the task to finish in the background. A task click can reopen the page to report a failed bill.
 */
package kd.scmc.ism.formplugin.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.ProgressBar;
import kd.bos.schedule.form.AbstractTaskClick;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.schedule.form.TaskClientProxy;
import kd.bos.schedule.form.event.ClickEventArgs;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.bos.standin.FormView;
import kd.bos.standin.MemoryStore;
import kd.scmc.ism.mservice.settlebill.SettleBillServiceImpl;
import kd.scmc.ism.task.SettleData;

public class SettleProgressFormPluginTest {

    /**
     * Key under which the page cache holds the dispatched task id. It is also the trace id passed
     * to the page.
     */
    private static final String TRACE_ID = "trace-progress";

    @Before
    public void setUp() {
        SettleData.load();
    }

    /**
     * Opens the progress page with the bill info serialized to JSON and a total of one bill.
     */
    private static FormView openPage(String opType, Object billInfo) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("ism_settle_progress");
        parameter.setCustomParam("optype", opType);
        parameter.setCustomParam("billInfo", SerializationUtils.toJsonString(billInfo));
        parameter.setCustomParam("traceid", TRACE_ID);
        parameter.setCustomParam("total", 1);
        return FormView.open(parameter, null);
    }

    /**
     * Reads the list of task ids held under cache_traceid in the ism_settle_key_trace_id app cache
     * region.
     */
    private static List<?> cachedTaskIds() {
        return AppCache.get("ism_settle_key_trace_id").get("cache_traceid", List.class);
    }

    @Test
    public void progressTicksDispatchTheSettleAndShowItsCounts() {
        FormView view = openPage("settle", Collections.singletonMap("im_transdirbill", Collections.singletonList(5001L)));
        // The first tick dispatches the task and records its id in both caches.
        view.progress("progressbar");
        String taskId = view.getPageCache().get(TRACE_ID);
        assertTrue(cachedTaskIds().contains(taskId));

        // The next tick reaches 100. The counts read complete 1, success 1 and fail 0, the success
        // panel shows, the bar stops, and the task id leaves the running list.
        assertEquals(100, view.progress("progressbar").getProgress());
        IDataModel model = view.getModel();
        assertEquals(1, model.getValue("complete"));
        assertEquals(1, model.getValue("success"));
        assertEquals(0, model.getValue("fail"));
        assertEquals(Boolean.TRUE, view.getVisible("successpanel"));
        assertFalse(((ProgressBar) view.getControl("progressbar")).isRunning());
        assertFalse(cachedTaskIds().contains(taskId));
        // The settle run by the task leaves the sales out bill in status C.
        assertEquals("C", MemoryStore.stored("im_saloutbill").get(0).getString("billstatus"));
    }

    @Test
    public void closingBeforeTheFirstTickRunsTheUnsettleInTheBackground() {
        new SettleBillServiceImpl().batchGenerateSettleBill(Collections.singletonList(5001L), "im_transdirbill");
        FormView view = openPage("unsettle", Collections.singletonList(5001L));
        // Closing before any tick does not close the page. It asks for confirmation first.
        view.close();
        assertFalse(view.isClosed());

        // Answering Yes runs the unsettle as a background task and then closes the page.
        view.answerConfirm(MessageBoxResult.Yes);

        String taskId = view.getPageCache().get(TRACE_ID);
        assertTrue(view.isClosed());
        assertTrue(TaskClientProxy.isExistTask(taskId));
        assertTrue(ScheduleServiceHelper.queryTask(taskId).isTaskEnd());
        // The unsettle removed the sales out bill that was generated before the page opened.
        assertTrue(MemoryStore.stored("im_saloutbill").isEmpty());
        // the background task's finish callback took the task off the running list
        assertFalse(cachedTaskIds().contains(taskId));
    }

    /** A settle that fails in the background: its task reopens the page, whose OK shows the failure of the bill. */
    @Test
    public void reopenedFromItsTaskThePageShowsTheFailedBill() throws Exception {
        // Bill 5001 is settled before the page asks to settle it again in the background; the
        // Javadoc describes that run as failing.
        new SettleBillServiceImpl().batchGenerateSettleBill(Collections.singletonList(5001L), "im_transdirbill");
        // The process center view is the parent, so the task click has a view to open the progress
        // page in.
        FormView main = FormView.open("ism_processcenter");
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("ism_settle_progress");
        parameter.setCustomParam("optype", "settle");
        parameter.setCustomParam("billInfo", SerializationUtils.toJsonString(
                Collections.singletonMap("im_transdirbill", Collections.singletonList(5001L))));
        parameter.setCustomParam("traceid", TRACE_ID);
        // The billno map from bill id to number lets the failure be reported under TD-0001.
        parameter.setCustomParam("billno", SerializationUtils.toJsonString(Collections.singletonMap(5001L, "TD-0001")));
        FormView view = FormView.open(parameter, main);
        view.close();
        view.answerConfirm(MessageBoxResult.Yes);

        String taskId = view.getPageCache().get(TRACE_ID);
        // The job form info names the click handler class. It is created by reflection and clicked
        // with the main view, the job and the task id.
        JobFormInfo job = TaskClientProxy.getJobFormInfo(taskId);
        ((AbstractTaskClick) Class.forName(job.getClickClassName()).newInstance())
                .click(new ClickEventArgs(main, job, taskId));
        // The reopened page ticks once, then its OK button shows a form whose failInfo JSON is
        // keyed by bill number.
        FormView reopened = main.openShown();
        reopened.progress("progressbar");
        reopened.click("btnok");

        assertEquals(Boolean.TRUE, reopened.getVisible("btnok"));
        String failInfo = reopened.getShownForms().get(0).getCustomParam("failInfo");
        assertTrue(failInfo, failInfo.startsWith("{\"TD-0001\":"));
    }
}
