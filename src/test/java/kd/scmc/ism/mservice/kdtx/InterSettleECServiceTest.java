/*
 * Checks the transaction step InterSettleECService, which settles the bills listed in its
 * parameters. Each run gets the entity type, a bracketed id list and a caller user id. The tests
 * then inspect the request context and the stored records. A fresh RequestContext is set before
 * and after each test so that a user id set by the step does not carry into the next test.
 */
package kd.scmc.ism.mservice.kdtx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.kdtx.common.CommonParam;
import kd.bos.standin.MemoryStore;
import kd.scmc.ism.task.SettleData;

public class InterSettleECServiceTest {

    @Before
    public void setUp() {
        SettleData.load();
        RequestContext.set(new RequestContext());
    }

    @After
    public void tearDown() {
        RequestContext.set(new RequestContext());
    }

    private static CommonParam step(String ids) {
        CommonParam param = new CommonParam();
        param.put("entitytype", "im_transdirbill");
        param.put("ids", ids);
        param.put("curuserid", "7");
        return param;
    }

    @Test
    public void stepSettlesTheBillsAsTheCallerWhenNoUserIsSet() throws Exception {
        RequestContext.get().setUserId(null);

        assertNull(new InterSettleECService().execute(step("[5001]"), null));

        // The step has put the caller id from curuserid on the context, the settle log shows
        // status A, and the sales out bill it made is audited (C).
        assertEquals("7", RequestContext.get().getUserId());
        assertEquals("A", MemoryStore.stored("ism_settlelog").get(0).getString("createstatus"));
        assertEquals("C", MemoryStore.stored("im_saloutbill").get(0).getString("billstatus"));
    }

    @Test
    public void stepWithoutBillsDoesNothing() throws Exception {
        RequestContext.get().setUserId(null);
        CommonParam noIds = step(null);
        // The ids key is removed entirely, not only nulled; the step then returns null, sets no
        // user and writes no log.
        noIds.remove("ids");
        assertNull(new InterSettleECService().execute(noIds, null));
        assertNull(RequestContext.get().getUserId());
        assertTrue(MemoryStore.stored("ism_settlelog").isEmpty());
    }
}
