/*
 * Checks two org lookups against bos_org records built in setUp: the samleg and difleg condition
 * functions, and the permitted-org F7 picker that swaps a blocking id filter for the orgs of an
 * org view. Each test starts from a cleared store and metadata cache.
 */
package kd.scmc.ism.business.func;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.MemoryStore;
import kd.scmc.ism.business.selectlistener.org.PermissionOrgs;
import kd.scmc.ism.model.match.entity.MatchArgs;

/** The legal person conditions and the permitted-org picker answer from the org records. */
public class PickerAndConditionTest {

    @Before
    public void setUp() {
        MemoryStore.clear();
        EntityMetadataCache.clear();
        save("bos_orgpattern", 1L, "patterntype", "1");
        save("bos_orgpattern", 2L, "patterntype", "2");
        // Orgs 1 and 3 use pattern type 1 and have no parent; org 2 uses pattern type 2 under
        // parent 1, so the conditions below resolve org 2 to org 1.
        save("bos_org", 1L, "orgpattern", MemoryStore.find("bos_orgpattern", 1L));
        save("bos_org", 2L, "orgpattern", MemoryStore.find("bos_orgpattern", 2L), "parent", 1L);
        save("bos_org", 3L, "orgpattern", MemoryStore.find("bos_orgpattern", 1L));
    }

    /**
     * Builds a record with the given id from name/value pairs and stores it; values must come in
     * pairs, or the index runs past the end of the array.
     */
    private static void save(String entity, long id, Object... values) {
        DynamicObject obj = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
        obj.set("id", id);
        for (int i = 0; i < values.length; i += 2) {
            obj.set((String) values[i], values[i + 1]);
        }
        MemoryStore.save(new DynamicObject[] { obj });
    }

    /**
     * Runs the named condition function on a match whose supplier and demand are the given org
     * ids.
     */
    private static boolean holds(String function, long supplier, long demand) {
        Map<String, Object> orgs = new HashMap<>();
        orgs.put("supplier", supplier);
        orgs.put("demand", demand);
        return ConditionFunctionManager.create().doExeucte(MatchArgs.buildMatch(0L, null, orgs), function);
    }

    @Test
    public void legalPersonConditionsCompareTheOrgsCompanies() {
        // Traced from setUp: 1 against 2 resolves to org 1 on both sides, so samleg holds; 2
        // against 3 resolves to orgs 1 and 3, so difleg holds.
        assertTrue(holds("samleg", 1L, 2L));
        assertFalse(holds("difleg", 1L, 2L));
        assertFalse(holds("samleg", 2L, 3L));
        assertTrue(holds("difleg", 2L, 3L));
        // An unknown function name yields false rather than an error, even for an org against
        // itself.
        assertFalse(holds("nosuch", 1L, 1L));
    }

    @Test
    public void permittedOrgPickerReplacesTheBlockingFilterWithTheViewOrgs() {
        save("bos_org_viewschema", 10L, "treetype", "10");
        save("bos_org_structure", 11L, "view", MemoryStore.find("bos_org_viewschema", 10L), "org", 2L);
        // The view also names an id with no saved bos_org record; the assertion below shows that
        // id does not reach the filter.
        save("bos_org_structure", 12L, "view", MemoryStore.find("bos_org_viewschema", 10L), "org", 9999999999999L);
        ListShowParameter list = ShowFormHelper.createShowListForm("bos_org", true);
        // id = -1 is the blocking filter the listener replaces; enable = true is an unrelated
        // filter that must stay.
        list.getListFilterParameter().getQFilters().add(new QFilter("id", "=", -1));
        list.getListFilterParameter().getQFilters().add(new QFilter("enable", "=", true));

        new PermissionOrgs("ism_interorgsettleform").beforeF7Select(new BeforeF7SelectEvent(list, null, -1, list, "click"));

        // The blocking filter is gone, the other filter keeps its place, and the appended org
        // filter holds only org 2.
        assertEquals("[enable = true, id in (2)]", String.valueOf(list.getListFilterParameter().getQFilters()));
    }
}
