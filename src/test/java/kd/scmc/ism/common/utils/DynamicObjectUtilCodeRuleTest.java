/*
 * Checks that bill numbers come from the bos_coderule record for the bill's entity: without one a
 * single number is empty and a batch is null; with prefix PI- and serial length 4 the numbers
 * count up from 0001.
 */
package kd.scmc.ism.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.standin.MemoryStore;

public class DynamicObjectUtilCodeRuleTest {

    @Before
    public void setUp() {
        MemoryStore.clear();
    }

    @Test
    public void codeNumbersComeFromTheEntitysCodeRuleAndFallBackWithout() {
        DynamicObject bill = new DynamicObject(EntityMetadataCache.getDataEntityType("im_purinbill"));
        assertEquals("", DynamicObjectUtil.getCodeNumber(bill));
        assertNull(DynamicObjectUtil.batchGetCodeNumber(bill, 2));

        DynamicObject rule = new DynamicObject(EntityMetadataCache.getDataEntityType("bos_coderule"));
        rule.set("bizobject", "im_purinbill");
        rule.set("prefix", "PI-");
        rule.set("seriallength", 4);
        MemoryStore.save(new DynamicObject[] { rule });

        // The serial goes on across calls: after PI-0001 a batch of two gives PI-0002 and PI-0003,
        // each padded to four digits.
        assertEquals("PI-0001", DynamicObjectUtil.getCodeNumber(bill));
        assertArrayEquals(new String[] { "PI-0002", "PI-0003" }, DynamicObjectUtil.batchGetCodeNumber(bill, 2));
    }
}
