/*
 * Tests of the settle relation edit page drive a form view through its data model, then read back
 * the page's state. They set header orgs and entry values, then check the entry rows, field
 * enablement, and the filter or cancel state of F7 pick events. Each test begins from an emptied
 * memory store and metadata cache. Orgs are saved first and then read back from the store, so the
 * page receives them as persisted records.
 */
package kd.scmc.ism.formplugin.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.standin.FormView;
import kd.bos.standin.MemoryStore;

/** The settle relation page builds its supply chain rows from the header orgs. */
public class SettleRelationsEditTest {

    /**
     * Clearing both the store and the metadata cache before each test lets every test reuse org
     * ids 1, 2 and 3 without meeting records saved by another test.
     */
    @Before
    public void setUp() {
        MemoryStore.clear();
        EntityMetadataCache.clear();
    }

    /**
     * Builds a bos_org record with the given id and number and saves it. It returns the copy found
     * by id in the store, not the built object, so the model holds what the store holds.
     */
    private static DynamicObject org(long id, String number) {
        DynamicObject org = new DynamicObject(EntityMetadataCache.getDataEntityType("bos_org"));
        org.set("id", id);
        org.set("number", number);
        MemoryStore.save(new DynamicObject[] { org });
        return MemoryStore.find("bos_org", id);
    }

    @Test
    public void settleOrgClearsOwnerAndStartsChainFromIt() {
        FormView view = FormView.open("ism_settlerelations");
        IDataModel model = view.getModel();
        // The owner is set before the settle org so the test can show that choosing the settle org
        // afterwards empties it.
        model.setValue("owner", org(2L, "B"));

        model.setValue("settleorg", org(1L, "A"));

        assertNull(model.getValue("owner"));
        DynamicObjectCollection rows = model.getEntryEntity("settlerelationdetail");
        assertEquals(1, rows.size());
        // The one row starts the chain with the settle org as its supplier: id 1, org A.
        assertEquals(1L, rows.get(0).getDynamicObject("supplier").getPkValue());
        // A key of the form "field#row" names a field on one entry row; here supplierlocation on
        // row 0 is disabled.
        assertEquals(Boolean.FALSE, view.getEnable("supplierlocation#0"));
    }

    @Test
    public void demandExtendsChainAndUnlocksItsWarehouseAndBlueRelationPickLeavesThisOneOut() {
        FormView view = FormView.open("ism_settlerelations");
        IDataModel model = view.getModel();
        model.setValue("settleorg", org(1L, "A"));
        model.setValue("owner", org(3L, "C"));

        // Setting org B as demand on row 0 appends a second row whose supplier is B, giving the
        // chain A then B.
        model.setValue("demand", org(2L, "B"), 0);
        model.setValue("demandwarehouseorg", org(2L, "B"), 0);

        DynamicObjectCollection rows = model.getEntryEntity("settlerelationdetail");
        assertEquals(2, rows.size());
        assertEquals(2L, rows.get(1).getDynamicObject("supplier").getPkValue());
        assertEquals(2L, rows.get(0).getDynamicObject("demandwarehouseorg").getPkValue());
        assertEquals(Boolean.TRUE, view.getEnable("demandwarehouseorg#0"));
        assertEquals(Boolean.FALSE, model.getValue("issamecorporate", 0));
        // Row index -1 raises the pick event for a header field rather than an entry field.
        BeforeF7SelectEvent pick = view.beforeF7Select("bulerelation", -1);
        // The expected filter keeps blue relations of direction B and leaves out the page's own
        // record through the id != 0 term.
        assertEquals("bizdirect = 'B' AND (id != 0)",
                String.valueOf(((ListShowParameter) pick.getFormShowParameter()).getListFilterParameter().getFilter()));
    }

    @Test
    public void redDirectionNeedsBlueRelationBeforeSettleOrgPick() {
        FormView view = FormView.open("ism_settlerelations");
        // Switching the direction to R makes the blue relation field visible.
        view.getModel().setValue("bizdirect", "R");
        assertEquals(Boolean.TRUE, view.getVisible("bulerelation"));

        // No blue relation has been chosen, so the settle org pick is cancelled. Each notification
        // is an array whose first element is its kind, here "tip".
        BeforeF7SelectEvent pick = view.beforeF7Select("settleorg", -1);

        assertTrue(pick.isCancel());
        assertEquals("tip", view.getNotifications().get(0)[0]);
    }
}
