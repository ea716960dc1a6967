// Part of the platform stand-in: the supply chain platform's QuoteService. A "scmc_quoteprice"
// record (org, material, and the price values by the bill's own field keys, e.g. price,
// priceandtax, taxrateid, settlecy, unit) prices each entry row of that material for that org.
// Answers are keyed as the plug-in reads them: "billId_field" for a field of the bill head,
// "billId_entryId_seq_field" for one of the row.
package kd.bos.standin.apps;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.standin.MemoryStore;

public class QuoteService {
    public static Map<String, Object> quoteByDynObj(Long orgId, DynamicObject[] bills, String entity,
            Boolean flag) {
        Map<String, Object> result = new HashMap<>();
        for (DynamicObject bill : bills) {
            Object billId = bill.getPkValue();
            for (Object value : bill.getValues().values()) {
                if (!(value instanceof DynamicObjectCollection)) {
                    continue;
                }
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    DynamicObject price = priceOf(orgId, row.get("material"));
                    if (price == null) {
                        continue;
                    }
                    for (Map.Entry<String, Object> field : price.getValues().entrySet()) {
                        String key = field.getKey();
                        if ("id".equals(key) || "org".equals(key) || "material".equals(key)) {
                            continue;
                        }
                        Object answer = field.getValue() instanceof DynamicObject
                                ? ((DynamicObject) field.getValue()).getPkValue() : field.getValue();
                        if (bill.getDataEntityType().findProperty(key) != null) {
                            result.put(billId + "_" + key, answer);
                        } else {
                            result.put(billId + "_" + row.getPkValue() + "_" + row.getInt("seq") + "_" + key, answer);
                        }
                    }
                }
            }
        }
        return result;
    }

    private static DynamicObject priceOf(Object orgId, Object material) {
        if (material == null) {
            return null;
        }
        for (DynamicObject price : MemoryStore.select("scmc_quoteprice", null)) {
            if (MemoryStore.toLong(price.get("org")) == MemoryStore.toLong(orgId)
                    && MemoryStore.toLong(price.get("material")) == MemoryStore.toLong(material)) {
                return price;
            }
        }
        return null;
    }
}
