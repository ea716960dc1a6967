/*
 * Tests the "logupdate" and "delete" operations on settle logs (ism_settlelog). setUp empties the
 * store, stores the im_transdirbill bill type and stores an enabled bill field mapping whose one
 * column ties the settle-bill model field "status" to the bill's "billstatus". Each test stores
 * bills with bill and builds a log with log, whose entries each name a settlement bill id and the
 * status the log last recorded. It then runs the operation, either through OperationServiceHelper
 * or from the log's form, and reads the stored log or the form model back. The same bill type
 * serves as source type and settlement type throughout.
 */
package kd.scmc.ism.opplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.standin.FormView;
import kd.bos.standin.MemoryStore;
import kd.scmc.ism.formplugin.config.ConfigFormsTest;

/** Refreshing and deleting settle logs. */
public class SettleLogOperationTest {
    /**
     * Used both as the source bill entity and as the settlement bill entity, since log sets
     * sourcetype and settlebilltype to the same record.
     */
    private static final String BILL = "im_transdirbill";

    /**
     * Rebuilt in every setUp after the store is cleared, and shared by log for every log and entry
     * it creates.
     */
    private DynamicObject billType;

    @Before
    public void setUp() {
        MemoryStore.clear();
        billType = entityObject(21L, BILL);
        // the bill model reads a bill's status through the bill's field mapping
        DynamicObject mapping = ConfigSaveOperationTest.newObj("sbs_billfieldmapping");
        // The mapping's target is ism_billmapcfg with its own fixed id, 22, distinct from the bill
        // type's id, 21.
        mapping.set("targetobj", entityObject(22L, "ism_billmapcfg"));
        DynamicObject app = ConfigSaveOperationTest.newObj("bos_devportal_bizapp");
        app.set("id", 23L);
        app.set("number", "ism");
        mapping.set("bizapp", app);
        mapping.set("isenable", Boolean.TRUE);
        mapping.set("sourcebill", billType);
        DynamicObject col = mapping.getDynamicObjectCollection("colsmap").addNew();
        col.set("targetobjcol", "status");
        col.set("sourcebillcol", "billstatus");
        MemoryStore.save(new DynamicObject[] {mapping});
    }

    private static DynamicObject entityObject(long id, String number) {
        DynamicObject type = ConfigSaveOperationTest.newObj("bos_entityobject");
        type.set("id", id);
        type.set("number", number);
        MemoryStore.save(new DynamicObject[] {type});
        return type;
    }

    /**
     * The status is stored as given, so a test chooses the bill's current state directly.
     */
    private static DynamicObject bill(String billno, String status) {
        DynamicObject bill = ConfigSaveOperationTest.newObj(BILL);
        bill.set("billno", billno);
        bill.set("billstatus", status);
        MemoryStore.save(new DynamicObject[] {bill});
        return bill;
    }

    /** A log of a source bill, with one entry per settlement bill id and the status the log last saw. */
    private DynamicObject log(DynamicObject source, String createStatus, Object[]... settleBills) {
        DynamicObject log = ConfigSaveOperationTest.newObj("ism_settlelog");
        log.set("sourceid", source.getPkValue());
        log.set("sourcenum", source.getString("billno"));
        log.set("sourcetype", billType);
        log.set("createstatus", createStatus);
        log.set("biztraceno", "T1");
        // Each element is {settlement bill id, last recorded status}. The id need not name a
        // stored bill: 999L stands for a bill that no longer exists.
        for (Object[] settleBill : settleBills) {
            DynamicObject entry = log.getDynamicObjectCollection("entryentity").addNew();
            // All entries share group key "g1" and are marked as created.
            entry.set("groupkey", "g1");
            entry.set("settlebillid", settleBill[0]);
            entry.set("settlebilltype", billType);
            entry.set("settlebillno", "S" + settleBill[0]);
            entry.set("iscreat", Boolean.TRUE);
            entry.set("billstatus", settleBill[1]);
        }
        // Saved so the operations, which receive only the primary key, can load it.
        MemoryStore.save(new DynamicObject[] {log});
        return log;
    }

    /** "logupdate" writes the settlement bills' current statuses, and the head status from them. */
    @Test
    public void logUpdateRefreshesStatuses() {
        // Status "C" on the bill itself. The entry status checked later uses a different code set
        // ("4", "5").
        DynamicObject source = bill("SRC1", "C");
        DynamicObject audited = bill("S1", "C");
        // the log saw both bills saved ("2"); one is audited now, the other was deleted
        DynamicObject log = log(source, "A", new Object[] {audited.getPkValue(), "2"}, new Object[] {999L, "2"});

        // Only the log's key is passed; the operation loads the log and its bills itself.
        OperationResult result = OperationServiceHelper.executeOperate("logupdate", "ism_settlelog",
                new Object[] {log.getPkValue()}, OperateOption.create());

        assertTrue(result.isSuccess());
        DynamicObject refreshed = MemoryStore.find("ism_settlelog", log.getPkValue());
        // S1's bill status "C" is written into the log entry as "4".
        assertEquals("4", refreshed.getDynamicObjectCollection("entryentity").get(0).getString("billstatus"));
        // Entry 1 names id 999, which has no stored bill, and becomes "5".
        assertEquals("5", refreshed.getDynamicObjectCollection("entryentity").get(1).getString("billstatus"));
        // one audited and one deleted bill make a partly successful log
        assertEquals("B", refreshed.getString("createstatus"));
    }

    /** Deleting a log first deletes the settlement bills it generated. */
    @Test
    public void deleteRemovesLogWithItsBills() {
        DynamicObject source = bill("SRC1", "C");
        DynamicObject settleBill = bill("S1", "A");
        // The settlement bill's status is "A" and its entry records "2".
        DynamicObject log = log(source, "A", new Object[] {settleBill.getPkValue(), "2"});

        OperationResult result = OperationServiceHelper.executeOperate("delete", "ism_settlelog",
                new Object[] {log.getPkValue()}, OperateOption.create());

        // The result message is the assertion text, so a refused delete shows why.
        assertTrue(result.getMessage(), result.isSuccess());
        // The settlement bill named in the entry is deleted along with the log.
        assertNull(MemoryStore.find(BILL, settleBill.getPkValue()));
        assertNull(MemoryStore.find("ism_settlelog", log.getPkValue()));
        // The source bill is kept; only bills listed in the entries are removed.
        assertNotNull(MemoryStore.find(BILL, source.getPkValue()));
    }

    /** "logupdate" on a stored log's page refreshes the log and the page shows its new statuses. */
    @Test
    public void logUpdateOnTheLogPageShowsTheNewStatuses() {
        DynamicObject source = bill("SRC1", "C");
        DynamicObject audited = bill("S1", "C");
        DynamicObject log = log(source, "A", new Object[] {audited.getPkValue(), "2"}, new Object[] {999L, "2"});
        // Opens the form on the stored log, so the operation runs against the record shown on the
        // page.
        FormView view = ConfigFormsTest.openRecord("ism_settlelog", log.getPkValue());

        // The result is not checked here; the assertions below read what the page shows after the
        // operation.
        view.invokeOperation("logupdate");

        assertEquals("B", view.getModel().getValue("createstatus"));
        // Row 0 of the entry grid, the bill that is audited now.
        assertEquals("4", view.getModel().getValue("billstatus", 0));
    }
}
