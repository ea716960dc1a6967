/*
 * Checks that the bill filter of a settle judgement config decides which purchase-in bills get a
 * handler. Three bills are stored, then one enabled config whose filter reads billstatus = C or
 * qty > 10. getBillHandler on the three ids must return handlers only for the bills the filter
 * admits, and each handler carries the config's id.
 */
package kd.scmc.ism.model.core.judge;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.standin.MemoryStore;

/** A settle judgement's bill filter (a filter grid condition) decides which bills can settle. */
public class SettleNeoJudgementTest {
    private static final String BILL = "im_purinbill";

    @Before
    public void setUp() {
        // Both are cleared before each test so that bills and configs saved by an earlier test
        // cannot reach the judgement.
        MemoryStore.clear();
        EntityMetadataCache.clear();
    }

    /**
     * Saves one bill with settle org 1 and owner org 2 and returns its primary key read after the
     * save; only status and quantity differ between bills, so only they can decide the filter.
     */
    private static long bill(String status, String qty) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject(BILL);
        bill.set("billstatus", status);
        bill.set("qty", new BigDecimal(qty));
        bill.set("settleorg", 1L);
        bill.set("ownerorg", 2L);
        MemoryStore.save(new DynamicObject[] {bill});
        return (Long) bill.getPkValue();
    }

    @Test
    public void billFilterDecidesWhichBillsSettle() {
        long savedSmall = bill("A", "5");
        long savedLarge = bill("A", "20");
        long audited = bill("C", "1");
        DynamicObject cfg = BusinessDataServiceHelper.newDynamicObject("ism_interorgsettlecfg");
        cfg.set("bill", BILL);
        cfg.set("enable", Boolean.TRUE);
        cfg.set("balanceorg", "settleorg");
        cfg.set("ownerorg", "ownerorg");
        cfg.set("priority", 1);
        // audited, or more than 10
        cfg.set("billfilterstr_tag", "{'filterRow':["
                + "{'fieldName':'billstatus','compareType':'=','value':[{'value':'C'}],'logic':'or'},"
                + "{'fieldName':'qty','compareType':'>','value':[{'value':'10'}]}]}");
        MemoryStore.save(new DynamicObject[] {cfg});

        Map<Long, SettleNeoJudgeHandler> handlers = SettleNeoJudgement.create(BILL)
                .getBillHandler(Arrays.asList(savedSmall, savedLarge, audited));

        // savedSmall (status A, qty 5) fails both filter rows, so only savedLarge (qty 20 > 10)
        // and audited (status C) get a handler.
        assertEquals(2, handlers.size());
        assertEquals(cfg.getPkValue(), handlers.get(savedLarge).getId());
        assertEquals(cfg.getPkValue(), handlers.get(audited).getId());
    }
}
