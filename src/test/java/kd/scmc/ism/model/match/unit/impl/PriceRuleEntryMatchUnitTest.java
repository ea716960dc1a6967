/*
 * Checks that a price rule entry, built into a match unit, matches a bill only when every
 * dimension the entry fills agrees with the bill. Dimensions are declared with dim, which maps an
 * entry field to a bill field. matches wraps a fresh purchase-in bill in a plain bill model and
 * match args before asking the unit.
 */
package kd.scmc.ism.model.match.unit.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.standin.MemoryStore;
import kd.scmc.ism.model.bill.impl.PlainObjBillModel;
import kd.scmc.ism.model.mapcfg.fieldinfo.MatchFieldInfo;
import kd.scmc.ism.model.match.entity.MatchArgs;

/** A price rule entry matches a bill on the dimensions it fills, references by id. */
public class PriceRuleEntryMatchUnitTest {

    @Before
    public void setUp() {
        MemoryStore.clear();
        EntityMetadataCache.clear();
    }

    private static DynamicObject org(long id) {
        DynamicObject org = BusinessDataServiceHelper.newDynamicObject("bos_org");
        org.set("id", id);
        return org;
    }

    /**
     * Maps entryentity.<entryKey> on the rule entry to modelKey on the bill, with define type 0,
     * and builds the match field info from that row.
     */
    private static MatchFieldInfo dim(String entryKey, String modelKey) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("ism_pricematchfield");
        row.set("sourcefieldkey", "entryentity." + entryKey);
        row.set("targetfieldkey", modelKey);
        row.set("definetype", "0");
        return MatchFieldInfo.build(row);
    }

    /**
     * Only demandorg and biztype are set on the bill, and supplier is left unset.
     */
    private static boolean matches(PriceRuleEntryMatchUnit unit, DynamicObject demandOrg, String bizType) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("im_purinbill");
        bill.set("demandorg", demandOrg);
        bill.set("biztype", bizType);
        return unit.isMatch(MatchArgs.buildMatch(new PlainObjBillModel(bill, "im_purinbill")));
    }

    @Test
    public void filledDimensionsMustAllMatch() {
        DynamicObject entry = BusinessDataServiceHelper.newDynamicObject("ism_priceruleentry");
        entry.set("entrydemorg", org(200L));
        entry.set("entrybiztype", "110");
        // The empty supplier counts as unfilled, so the supplier dimension declared below must not
        // stop the first match.
        entry.set("entrysupplier", "");
        PriceRuleEntryMatchUnit unit = PriceRuleEntryMatchUnit.build(entry);
        unit.initDirectDim(Arrays.asList(dim("entrydemorg", "demandorg"), dim("entrybiztype", "biztype"),
                dim("entrysupplier", "supplier")));

        // Demand org is compared by id: a separate org object with id 200 matches the entry's org
        // 200, while id 300 or business type 120 each fail on their own.
        assertTrue(matches(unit, org(200L), "110"));
        assertFalse(matches(unit, org(300L), "110"));
        assertFalse(matches(unit, org(200L), "120"));
    }
}
