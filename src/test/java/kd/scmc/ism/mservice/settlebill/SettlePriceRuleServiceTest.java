/*
 * Checks the settle price rule service on the fixture. Before each test, 5001 is settled and every
 * row price of the resulting sales out bill is overwritten with one. Both pricing entry points
 * must then restore the rows to 28.05 and 33 through rule 9401, keyed by row id. The error path is
 * checked for an entity with no mapping and for a bill id with no record.
 */
package kd.scmc.ism.mservice.settlebill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.KDBizException;
import kd.bos.standin.DataFile;
import kd.bos.standin.MemoryStore;

/** On settle-data.json: the settlement bill of 5001 priced again by rule 9401 (source price + 10 %). */
public class SettlePriceRuleServiceTest {
    /**
     * The settled sales out bill that each test reprices; load sets it.
     */
    private DynamicObject out;

    @Before
    public void load() throws Exception {
        MemoryStore.clear();
        EntityMetadataCache.clear();
        DataFile.load(JSON.parseObject(getClass().getResourceAsStream("/settle-data.json"), JSONObject.class));
        new SettleBillServiceImpl().batchGenerateSettleBill(Arrays.asList(5001L), "im_transdirbill");
        // the settlement bill's prices spoiled, so that only pricing can give them back
        out = MemoryStore.stored("im_saloutbill").get(0);
        for (DynamicObject row : out.getDynamicObjectCollection("billentry")) {
            row.set("price", BigDecimal.ONE);
            row.set("priceandtax", BigDecimal.ONE);
        }
        MemoryStore.save(new DynamicObject[] { out });
    }

    private static void assertPrice(String expected, Object actual) {
        // Compares with compareTo, so 33 and 33.00 count as equal; the actual value is the message
        // on failure.
        assertEquals(String.valueOf(actual), 0, new BigDecimal(expected).compareTo((BigDecimal) actual));
    }

    private Object rowId(int index) {
        // Row ids are read from the stored bill, which gives the keys the results use.
        return out.getDynamicObjectCollection("billentry").get(index).getPkValue();
    }

    @Test
    public void doBillPricingPricesRowsFromSourceByRule() {
        // doBillPricing prices the bills that a settle judgement names: one for the sales out bill
        DataFile.load(JSON.parseObject("{'records': {'ism_interorgsettlecfg': [{'id': 9002, 'number': 'JUDGE-SO',"
                + " 'enable': true, 'bill': 'im_saloutbill', 'balanceorg': 'org', 'ownerorg': 'inorg', 'priority': 1}]}}"));
        // Judgement 9002 takes org as balance org and inorg as owner org for im_saloutbill; the
        // result maps each row id to its priced fields, including the rule id.
        Map<Long, Map<String, Object>> result = new SettlePriceRuleServiceImpl().doBillPricing("im_saloutbill",
                Arrays.asList(out.getLong("id")));
        Map<String, Object> row = result.get(rowId(0));
        assertEquals(9401L, ((Number) row.get("priceruleid")).longValue());
        // Under source price + 10 %, 28.05 comes from 25.5 x 1.1 and 33 comes from 30 x 1.1.
        assertPrice("28.05", row.get("price"));
        assertPrice("33", result.get(rowId(1)).get("price"));
    }

    @Test
    public void batchDoPricingPricesRowsFromSourceByRule() {
        Map<String, Long> info = new HashMap<>();
        // batchDoPricing receives supplier org 1001 and demand org 1002 per bill directly, so it
        // runs without judgement 9002, and its result nests the rows under billentry.
        info.put("id", out.getLong("id"));
        info.put("supid", 1001L);
        info.put("demid", 1002L);
        Map<Long, Map<String, Object>> result = new SettlePriceRuleServiceImpl().batchDoPricing("im_saloutbill",
                Arrays.asList(info));
        @SuppressWarnings("unchecked")
        Map<Object, Map<String, Object>> rows = (Map<Object, Map<String, Object>>) result.get(out.getLong("id"))
                .get("billentry");
        assertPrice("28.05", rows.get(rowId(0)).get("price"));
        assertPrice("33", rows.get(rowId(1)).get("price"));
    }

    @Test
    public void pricingFailsForUnmappedEntityOrMissingBill() {
        SettlePriceRuleServiceImpl service = new SettlePriceRuleServiceImpl();
        // Each call must throw a KDBizException naming the entity or the bill id; reaching the
        // AssertionError means nothing was thrown, and the test fails.
        try {
            service.doBillPricing("bd_material", Arrays.asList(3001L));
            throw new AssertionError("unmapped entity priced");
        } catch (KDBizException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("bd_material"));
        }
        try {
            service.doBillPricing("im_saloutbill", Arrays.asList(404L));
            throw new AssertionError("missing bill priced");
        } catch (KDBizException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("404"));
        }
    }
}
