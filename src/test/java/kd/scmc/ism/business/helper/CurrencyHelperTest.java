/*
 * Checks how an org's base currency and exchange-rate table are found through its company, and how
 * the exchange-rate cache picks the rate in force on a date from bd_exrate_tree rows.
 */
package kd.scmc.ism.business.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.standin.MemoryStore;
import kd.scmc.ism.common.model.mapper.ExRateCacheMapper;

public class CurrencyHelperTest {
    /**
     * One day in milliseconds, 86,400,000, used to place effective dates relative to now.
     */
    private static final long DAY = 24 * 3600_000L;

    @Before
    public void setUp() {
        MemoryStore.clear();
    }

    private static DynamicObject save(String entity, Object... fields) {
        DynamicObject obj = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
        for (int i = 0; i < fields.length; i += 2) {
            obj.set((String) fields[i], fields[i + 1]);
        }
        MemoryStore.save(new DynamicObject[] { obj });
        return obj;
    }

    @Test
    public void businessOrgGetsItsCompanysCurrencyAndTable() {
        // The pattern type 1 org carries the currency and table; the pattern type 2 org has
        // neither and only points to it as parent.
        DynamicObject companyPattern = save("bos_orgpattern", "patterntype", "1");
        DynamicObject company = save("bos_org", "orgpattern", companyPattern, "basecurrency", 1L, "exratetable", 9L);
        DynamicObject dept = save("bos_org", "orgpattern", save("bos_orgpattern", "patterntype", "2"), "parent",
                company);

        Map<String, Long> info = CurrencyHelper.getCurrencyAndExRateTable((Long) dept.getPkValue());

        assertEquals(Long.valueOf(1L), info.get(CurrencyHelper.BASECURRRENCY));
        assertEquals(Long.valueOf(9L), info.get(CurrencyHelper.EXRATETABLE));
    }

    @Test
    public void exchangeRateIsTheOneInForceOnTheDate() {
        Date now = new Date();
        // Two rates for the same table and currency pair, effective ten days ago and one day ago.
        save("bd_exrate_tree", "exctable", 9L, "cur", 2L, "orgcur", 1L, "excval", new BigDecimal("7.1"),
                "effectdate", new Date(now.getTime() - 10 * DAY));
        save("bd_exrate_tree", "exctable", 9L, "cur", 2L, "orgcur", 1L, "excval", new BigDecimal("7.3"),
                "effectdate", new Date(now.getTime() - DAY));

        ExRateCacheMapper rates = new ExRateCacheMapper();
        // Five days ago only the first row is in force, so 7.1; at now the later row wins, so 7.3.
        assertEquals(new BigDecimal("7.1"), rates.getExRate(9L, 2L, 1L, new Date(now.getTime() - 5 * DAY)));
        assertEquals(new BigDecimal("7.3"), rates.getExRate(9L, 2L, 1L, now));
        // Swapping the currencies finds no row: the reverse rate is not derived from the stored
        // one.
        assertNull(rates.getExRate(9L, 1L, 2L, now));
        // The rows set no quotation, and the lookup reports "0" for them.
        assertEquals("0", rates.getQuotation(9L, 2L, 1L, now));
    }
}
