/*
 * Runs two exchange-rate-date pricing steps on a settle pair whose price rule sets the day offset
 * N, checking the date set on the model, the returned ids of priced models and the log kept under
 * the "exrate" type.
 */
package kd.scmc.ism.common.model.pricing.impl.exratedate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.standin.MemoryStore;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillsModel;

public class ExrateDatePricingTest {
    private static final long DAY = 24 * 3600_000L;

    @Before
    public void setUp() {
        MemoryStore.clear();
    }

    /**
     * Only the days field is set, which is all that getNDay reads from the price rule.
     */
    private static CoupleSettleBillsModel modelWithRuleDays(int days) {
        DynamicObject rule = new DynamicObject(EntityMetadataCache.getDataEntityType("ism_interorgsettlerule"));
        rule.set("days", days);
        CoupleSettleBillsModel model = CoupleSettleBillsModel.build();
        model.setPriceRuleObj(rule);
        return model;
    }

    @Test
    public void sysDateStepSetsRateDateNDaysAfterToday() {
        CoupleSettleBillsModel model = modelWithRuleDays(3);
        ISMRequestContext context = ISMRequestContext.create();

        // The step reads the clock itself, so its result can only be bounded by the times taken
        // before and after the call.
        long before = System.currentTimeMillis();
        Set<Long> done = new SysExrateDatePricing(null).handlePricing("k", Collections.singletonList(model), context);
        long after = System.currentTimeMillis();

        Date rateDate = model.getExRateDate();
        assertEquals(Collections.singleton(model.getId()), done);
        // With N = 3 the date must lie three days after some instant in that window.
        assertTrue(rateDate.getTime() >= before + 3 * DAY && rateDate.getTime() <= after + 3 * DAY);
        // The same date is logged as the result for the model's id under the type that
        // getPricingType names.
        assertEquals(rateDate, context.getPricingLogHandler().getTypeLogHandler("exrate").getResult().get(model.getId()));
    }

    @Test
    public void billFieldStepWithoutSourceBillLogsFailureUnderExrate() {
        CoupleSettleBillsModel model = modelWithRuleDays(2);
        ISMRequestContext context = ISMRequestContext.create();

        // Takes the base date from the source bill's biztime field, but the model has no source
        // bill set.
        Set<Long> done = new BillFieldExrateDatePricing(null, "biztime").handlePricing("k",
                Collections.singletonList(model), context);

        // The model is not returned as done, keeps no date and gets exactly one log entry for the
        // failure.
        assertTrue(done.isEmpty());
        assertEquals(null, model.getExRateDate());
        assertEquals(1, context.getPricingLogHandler().getTypeLogHandler("exrate").getLogInfos().get(model.getId())
                .size());
    }
}
