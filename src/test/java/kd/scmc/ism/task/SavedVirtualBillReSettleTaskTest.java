/*
 * Dispatches the scheduled SavedVirtualBillReSettleTask and checks how it finishes a settlement
 * left in its saved state. stopAfterSaving settles 5001 normally, then rewrites the statuses so
 * that the log, its entry and the sales out bill look saved but not completed. runJob dispatches
 * the task with no parameters and returns its task info.
 */
package kd.scmc.ism.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.JobClient;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.bos.standin.MemoryStore;
import kd.scmc.ism.business.helper.JobHelper;
import kd.scmc.ism.lang.ModelLang;
import kd.scmc.ism.mservice.settlebill.SettleBillServiceImpl;

public class SavedVirtualBillReSettleTaskTest {

    @Before
    public void setUp() {
        SettleData.load();
    }

    /** Settles 5001 and leaves it as a settlement that stopped after saving: the log reads "all saved". */
    private static DynamicObject stopAfterSaving() {
        // A normal settle runs first, so the log and the sales out bill exist to be altered.
        new SettleBillServiceImpl().batchGenerateSettleBill(Collections.singletonList(5001L), "im_transdirbill");
        DynamicObject log = MemoryStore.stored("ism_settlelog").get(0);
        log.set("createstatus", "E");
        log.getDynamicObjectCollection("entryentity").get(0).set("billstatus", "2");
        DynamicObject out = MemoryStore.stored("im_saloutbill").get(0);
        out.set("billstatus", "A");
        // Both altered records are written back in one save, so the job reads the saved-state
        // values.
        MemoryStore.save(new DynamicObject[] { log, out });
        return out;
    }

    private static TaskInfo runJob() {
        return ScheduleServiceHelper
                .queryTask(JobClient.dispatch(JobHelper.getJobInfo(SavedVirtualBillReSettleTask.class, null)));
    }

    @Test
    public void resettlesASettlementThatStoppedAfterSaving() {
        stopAfterSaving();

        TaskInfo task = runJob();

        assertFalse(task.getFailureReason(), task.isFailure());
        List<DynamicObject> outs = MemoryStore.stored("im_saloutbill");
        // There is still exactly one sales out bill, so the resettle leaves no second bill beside
        // the saved one.
        assertEquals(1, outs.size());
        assertEquals("C", outs.get(0).getString("billstatus"));
        assertEquals("A", MemoryStore.stored("ism_settlelog").get(0).getString("createstatus"));
    }

    @Test
    public void failsListingTheBillItCannotSettleAgain() {
        // the saved bill is gone and the conversion rule that would make it again too
        MemoryStore.delete("im_saloutbill", stopAfterSaving().getPkValue());
        MemoryStore.delete("botp_crlist", 7001L);

        TaskInfo task = runJob();

        assertTrue(task.isFailure());
        // The reason lists each bill the job could not settle inside 【】. Here that is the text
        // 5001-TD-0001, a hyphen, the localized settle-fail message and a newline.
        assertEquals("【5001-TD-0001-" + ModelLang.settleFail() + "\n】", task.getFailureReason());
        // A failed resettle leaves the log in its saved status "E".
        assertEquals("E", MemoryStore.stored("ism_settlelog").get(0).getString("createstatus"));
    }
}
