/*
 * Pushes a stored sales-out bill through a conversion rule and checks the target bill the helper
 * builds: the header date copied, no bill number, one row per source row with its quantity and
 * source row id, and down links from source to target. A rule id with no saved rule gives a failed
 * result whose message names that id.
 */
package kd.scmc.ism.business.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.botp.runtime.BFRowLinkDownNode;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.bos.standin.MemoryStore;
import kd.scmc.ism.lang.ModelLang;

public class BotpPushHeplerTest {
    private DynamicObject source;
    private String ruleId;

    @Before
    public void setUp() {
        MemoryStore.clear();
        // The rule is stored first so that it has a primary key; the push takes that key as a
        // string.
        DynamicObject rule = new DynamicObject(EntityMetadataCache.getDataEntityType("botp_crlist"));
        rule.set("number", "saltopur");
        MemoryStore.save(new DynamicObject[] { rule });
        ruleId = String.valueOf(rule.getPkValue());

        source = new DynamicObject(EntityMetadataCache.getDataEntityType("im_saloutbill"));
        source.set("billno", "XSCK-1");
        source.set("biztime", new java.util.Date(0));
        DynamicObjectCollection rows = source.getDynamicObjectCollection("billentry");
        rows.addNew().set("qty", new BigDecimal("5"));
        rows.addNew().set("qty", new BigDecimal("7"));
        MemoryStore.save(new DynamicObject[] { source });
        // Reloaded from the store so the source and its rows carry the primary keys that the
        // assertions compare with the targets' srcbillentryid.
        source = MemoryStore.find("im_saloutbill", source.getPkValue());
    }

    @Test
    public void pushGivesTargetRowsWithSourceQuantitiesAndLinks() {
        List<DynamicObject> targets = BotpPushHepler.botpGenetateTargetBill(source, "im_purinbill", ruleId);

        assertEquals(1, targets.size());
        DynamicObject target = targets.get(0);
        // The push does not number the target bill.
        assertNull(target.get("billno"));
        assertEquals(new java.util.Date(0), target.getDate("biztime"));
        DynamicObjectCollection sourceRows = source.getDynamicObjectCollection("billentry");
        DynamicObjectCollection targetRows = target.getDynamicObjectCollection("billentry");
        assertEquals(2, targetRows.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(0, sourceRows.get(i).getBigDecimal("qty").compareTo(targetRows.get(i).getBigDecimal("qty")));
            assertEquals(sourceRows.get(i).getPkValue(), targetRows.get(i).get("srcbillentryid"));
        }

        // Loads the down links of the source bill and keeps those that point at the pushed target;
        // one node with two target entries means each source row got its own link.
        List<BFRowLinkDownNode> nodes = BFTrackerServiceHelper.loadLinkDownNodes("im_saloutbill", "",
                new Long[] { (Long) source.getPkValue() });
        nodes = BotpLinkHelper.getSpecBillIds(Collections.singleton((Long) target.getPkValue()), nodes);
        assertEquals(1, nodes.size());
        assertEquals(2, nodes.get(0).getTNodes().size());
    }

    @Test
    public void pushWithUnknownRuleFailsWithTheRuleInTheMessage() {
        // 404 is a rule id with no saved botp_crlist record.
        ConvertOperationResult result = BotpPushHepler.botpGenetateTargetBillByResult(source, "im_purinbill", "404");

        assertFalse(result.isSuccess());
        // A failed conversion yields null for the target object.
        assertNull(BotpPushHepler.getTargetObjectWithRefence(result));
        assertTrue(ModelLang.botpPushFail(result, "404").contains("404"));
    }
}
