/*
 * Checks that the asynchronous settle task, given a bill id and its type in params, settles that
 * bill when executed. The settle log must show status A, and its first entry must point at a sales
 * out bill with two rows.
 */
package kd.scmc.ism.mservice.settlebill.async;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.MemoryStore;
import kd.scmc.ism.task.SettleData;

public class AsyncGenerateSettleServiceTest {

    @Before
    public void setUp() {
        SettleData.load();
    }

    @Test
    public void asyncCallSettlesTheBillOfItsType() {
        AsyncGenerateSettleService service = new AsyncGenerateSettleService();
        // billType in the parameter map selects the entity that 5001 is read from.
        service.setParams(5001L, Collections.singletonMap("billType", "im_transdirbill"));

        service.execute();

        DynamicObject log = MemoryStore.stored("ism_settlelog").get(0);
        assertEquals("A", log.getString("createstatus"));
        Object billId = log.getDynamicObjectCollection("entryentity").get(0).get("settlebillid");
        assertEquals(2, MemoryStore.find("im_saloutbill", billId).getDynamicObjectCollection("billentry").size());
    }
}
