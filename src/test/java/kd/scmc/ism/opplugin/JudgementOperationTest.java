/*
 * Tests saving and the "enable" operation for settle judgements (ism_interorgsettlecfg) and
 * business-direction judgements (ism_bizdirectjudge). Each test builds a bill-type record with
 * billType. It builds an unsaved, disabled judgement with judgement or direct, saves it through
 * ConfigSaveOperationTest.save, and then runs enable, either through OperationServiceHelper or
 * from the list form. Outcomes are read from the operation's success flag, from the validation
 * text joined by ConfigSaveOperationTest.messages, and from the record read back out of
 * MemoryStore. The tests depend on setUp emptying the store, because a judgement left by another
 * test would count as an enabled duplicate.
 */
package kd.scmc.ism.opplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.standin.FormView;
import kd.bos.standin.MemoryStore;
import kd.scmc.ism.lang.ValidateLang;

/** Saving and enabling settle judgements and business-direction judgements. */
public class JudgementOperationTest {

    @Before
    public void setUp() {
        // Records stored by an earlier test would otherwise be found by the duplicate checks on
        // bill and priority.
        MemoryStore.clear();
    }

    /** A bill type record; like the platform's, its id is the entity number. */
    private static DynamicObject billType(String number) {
        DynamicObject type = ConfigSaveOperationTest.newObj("bos_entityobject");
        type.set("id", number);
        type.set("number", number);
        MemoryStore.save(new DynamicObject[] {type});
        return type;
    }

    /**
     * Passes every id in a single operation call. This is what lets the check at the third enable
     * call see two new judgements together rather than one after the other.
     */
    private static OperationResult enable(String entity, Object... ids) {
        return OperationServiceHelper.executeOperate("enable", entity, ids, OperateOption.create());
    }

    /**
     * Sets balanceorg and ownerorg to two different fields and the filter to an empty row list, so
     * a record built here passes the org-field rules that settleJudgementSaveChecksOrgFields
     * breaks one at a time.
     */
    private static DynamicObject judgement(DynamicObject bill, int priority) {
        DynamicObject cfg = ConfigSaveOperationTest.newObj("ism_interorgsettlecfg");
        cfg.set("bill", bill);
        cfg.set("priority", priority);
        cfg.set("balanceorg", "supplyorg");
        cfg.set("ownerorg", "demandorg");
        cfg.set("billfilterstr_tag", "{\"filterRow\":[]}");
        // Saved disabled, so only the enable operation can turn the flag on.
        cfg.set("enable", Boolean.FALSE);
        return cfg;
    }

    /** A judgement is saved and enabled; no second one with the same bill and priority can be enabled. */
    @Test
    public void settleJudgementSaveAndEnable() {
        DynamicObject bill = billType("im_transdirbill");
        DynamicObject first = judgement(bill, 1);
        OperationResult saved = ConfigSaveOperationTest.save(first);
        // The joined messages serve as the assertion text, so a failed save reports its validation
        // errors.
        assertTrue(ConfigSaveOperationTest.messages(saved), saved.isSuccess());
        assertTrue(enable("ism_interorgsettlecfg", first.getPkValue()).isSuccess());
        // Reads the record back to show that enable was written to the store and not only reported
        // as a success.
        assertTrue(MemoryStore.find("ism_interorgsettlecfg", first.getPkValue()).getBoolean("enable"));

        DynamicObject duplicate = judgement(bill, 1);
        // The duplicate's save result is not asserted; the refusal checked here is the one from
        // enable.
        ConfigSaveOperationTest.save(duplicate);
        OperationResult refused = enable("ism_interorgsettlecfg", duplicate.getPkValue());
        // The expected text is exactly one message followed by the "|" separator that messages
        // appends to each entry.
        assertEquals(ValidateLang.alreadyEnableSettleJudgement() + "|", ConfigSaveOperationTest.messages(refused));

        DynamicObject second = judgement(bill, 2);
        DynamicObject third = judgement(bill, 2);
        ConfigSaveOperationTest.save(second);
        ConfigSaveOperationTest.save(third);
        // Neither judgement is enabled yet, but both share bill and priority 2, so enabling them
        // in one call is refused as a whole.
        OperationResult both = enable("ism_interorgsettlecfg", second.getPkValue(), third.getPkValue());
        assertFalse(both.isSuccess());
        // This refusal arrives as the result's overall message, not as a per-record validation
        // message.
        assertEquals(ValidateLang.canNotEnableMulSettleJudgement(), both.getMessage());
        // Neither record of the refused batch is enabled.
        assertFalse(MemoryStore.find("ism_interorgsettlecfg", second.getPkValue()).getBoolean("enable"));
    }

    /** The org fields of a judgement: both or neither, and not the same field. */
    @Test
    public void settleJudgementSaveChecksOrgFields() {
        DynamicObject cfg = judgement(billType("im_transdirbill"), 1);
        // Same field as balanceorg, which the save refuses.
        cfg.set("ownerorg", "supplyorg");
        assertEquals(ValidateLang.plsConfigDifferentField() + "|",
                ConfigSaveOperationTest.messages(ConfigSaveOperationTest.save(cfg)));
        // Only ownerorg is emptied while balanceorg stays set; this makes one of the pair empty.
        cfg.set("ownerorg", "");
        assertEquals(ValidateLang.etherPartyCanNotBeNull() + "|",
                ConfigSaveOperationTest.messages(ConfigSaveOperationTest.save(cfg)));
        // Neither refused save left a record in the store.
        assertTrue(MemoryStore.stored("ism_interorgsettlecfg").isEmpty());
    }

    /**
     * The filter string is a parameter so a test can pass text that is not a valid filter.
     */
    private static DynamicObject direct(DynamicObject bill, String filter) {
        DynamicObject direct = ConfigSaveOperationTest.newObj("ism_bizdirectjudge");
        direct.set("bill", bill);
        direct.set("direct", "1");
        direct.set("billfilterstr_tag", filter);
        direct.set("enable", Boolean.FALSE);
        return direct;
    }

    /** A business direction is saved and enabled; a duplicate of an enabled one and a broken bill filter are refused. */
    @Test
    public void bizDirectSaveAndEnable() {
        DynamicObject bill = billType("im_transdirbill");
        DynamicObject direct = direct(bill, "{\"filterRow\":[]}");
        OperationResult saved = ConfigSaveOperationTest.save(direct);
        assertTrue(ConfigSaveOperationTest.messages(saved), saved.isSuccess());
        assertTrue(enable("ism_bizdirectjudge", direct.getPkValue()).isSuccess());
        assertTrue(MemoryStore.find("ism_bizdirectjudge", direct.getPkValue()).getBoolean("enable"));

        DynamicObject duplicate = direct(bill, "{\"filterRow\":[]}");
        ConfigSaveOperationTest.save(duplicate);
        OperationResult refusedEnable = enable("ism_bizdirectjudge", duplicate.getPkValue());
        // The same "|"-terminated single message form as for settle judgements.
        assertEquals(ValidateLang.alreadyEnableBizDirect() + "|", ConfigSaveOperationTest.messages(refusedEnable));

        // "not a filter" is not JSON and is refused at save time, not at enable.
        OperationResult refused = ConfigSaveOperationTest.save(direct(bill, "not a filter"));
        assertFalse(refused.isSuccess());
        assertTrue(ConfigSaveOperationTest.messages(refused),
                ConfigSaveOperationTest.messages(refused).startsWith(ValidateLang.billFilterTagParseErro("#").split("#")[0]));
        // Two records remain: the enabled direction and its saved but not enabled duplicate. The
        // direction with the broken filter was never stored.
        assertEquals(2, MemoryStore.stored("ism_bizdirectjudge").size());
    }

    /** Enable on the judgement list enables the record selected in it. */
    @Test
    public void enableOnTheListEnablesTheSelectedJudgement() {
        DynamicObject cfg = judgement(billType("im_transdirbill"), 1);
        ConfigSaveOperationTest.save(cfg);
        // The list form of the settle judgement entity; its enable acts on the rows selected in
        // it.
        FormView list = FormView.open("ism_interorgsettlecfg_list");
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        rows.add(new ListSelectedRow(cfg.getPkValue(), true));
        // Without a selection the list operation has no record to enable.
        list.setSelectedRows(rows);

        OperationResult result = list.invokeOperation("enable");

        assertTrue(ConfigSaveOperationTest.messages(result), result.isSuccess());
        // The stored record, not the list, is checked to show the selection reached the operation.
        assertTrue(MemoryStore.find("ism_interorgsettlecfg", cfg.getPkValue()).getBoolean("enable"));
    }
}
