/*
 * Runs the settle service on the example data file and checks what it leaves in the in-memory
 * store: the settle log, the generated sales-out bill with priced rows that link back to the
 * source rows, and, once the source bill's orgs are changed, a failure with no bill stored. Each
 * test starts from a cleared store reloaded from settle-data.json.
 */
package kd.scmc.ism.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.standin.DataFile;
import kd.bos.standin.MemoryStore;
import kd.scmc.ism.mservice.settlebill.SettleBillServiceImpl;

/** On the example's data: settlement bills generated and priced from the source bill and the price rule. */
public class SettleJobTest {
    private JSONObject data;

    @Before
    public void load() throws Exception {
        // Cleared first so logs and bills from an earlier test do not add to the counts asserted
        // below.
        MemoryStore.clear();
        // The path is relative, so the tests must run with the directory holding settle-data.json
        // as working directory.
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("settle-data.json")), StandardCharsets.UTF_8));
        DataFile.load(data);
    }

    @Test
    public void settlesSourceBillIntoPricedSalesOutBill() {
        Map<String, Object> result = new SettleBillServiceImpl().batchGenerateSettleBill(Arrays.asList(5001L),
                "im_transdirbill");
        assertEquals(Boolean.TRUE, result.get("isSuccess"));

        List<DynamicObject> logs = MemoryStore.stored("ism_settlelog");
        assertEquals(1, logs.size());
        assertEquals("A", logs.get(0).getString("createstatus"));
        DynamicObject logRow = logs.get(0).getDynamicObjectCollection("entryentity").get(0);
        // The log row is the only link to the generated bill: its settlebillid is looked up under
        // the im_saloutbill entity.
        DynamicObject bill = MemoryStore.find("im_saloutbill", logRow.get("settlebillid"));
        assertEquals("C", bill.getString("billstatus"));
        assertEquals(bill.getString("billno"), logRow.getString("settlebillno"));
        DynamicObjectCollection rows = bill.getDynamicObjectCollection("billentry");
        assertEquals(2, rows.size());
        // source price 25.5 and 30, plus the rule's 10 %
        assertEquals(0, new BigDecimal("28.05").compareTo(rows.get(0).getBigDecimal("price")));
        // compareTo rather than equals, so a value such as 28.050 still matches; the quantity 10
        // is carried over from the source row.
        assertEquals(0, new BigDecimal("10").compareTo(rows.get(0).getBigDecimal("qty")));
        assertEquals(0, new BigDecimal("33").compareTo(rows.get(1).getBigDecimal("price")));
        // The second row keeps the id of its source entry, 50012, in srcbillentryid.
        assertEquals(50012L, rows.get(1).getLong("srcbillentryid"));
    }

    @Test
    public void billBetweenUnjoinedOrgsFailsWithPluginReason() {
        DynamicObject bill = MemoryStore.find("im_transdirbill", 5001L);
        bill.set("inorg", MemoryStore.find("bos_org", 1001L));
        bill.set("org", MemoryStore.find("bos_org", 1002L));
        // Saved back so the service, which receives only the bill id, reads the changed orgs from
        // the store.
        MemoryStore.save(new DynamicObject[] { bill });

        Map<String, Object> result = new SettleBillServiceImpl().batchGenerateSettleBill(Arrays.asList(5001L),
                "im_transdirbill");
        assertFalse((Boolean) result.get("isSuccess"));
        assertTrue(result.get("info").toString().contains("匹配结算路径失败"));
        // The failure stops the run before any sales-out bill is stored.
        assertTrue(MemoryStore.stored("im_saloutbill").isEmpty());
    }
}
