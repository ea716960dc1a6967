// Part of the platform stand-in: the cost accounting app's CalCostPriceService.
// - getBillFields: "cal_billfieldmap" records (entityobject, costfield, billfield) give, per bill
//   entity, the cost parameter key -> bill field key.
// - getPrice: a "cal_costprice" record (price, currency, unit, and any of the cost parameter keys,
//   entityobject among them) prices a request when each parameter it holds a value for matches.
package kd.bos.standin.apps;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.Values;
import kd.bos.standin.MemoryStore;

public class CalCostPriceService {
    public static Map<String, Map<String, String>> getBillFields(Set<String> entities) {
        Map<String, Map<String, String>> result = new HashMap<>();
        for (DynamicObject map : MemoryStore.select("cal_billfieldmap", null)) {
            String entity = map.getString("entityobject");
            if (entities.contains(entity)) {
                result.computeIfAbsent(entity, k -> new HashMap<>()).put(map.getString("costfield"),
                        map.getString("billfield"));
            }
        }
        return result;
    }

    /** Per request key, {"price", "currency" id, "unit" id} of the first matching cost price. */
    public static Map<Object, Map<String, Object>> getPrice(Map<Object, Map<String, Object>> requests) {
        Map<Object, Map<String, Object>> result = new HashMap<>();
        for (Map.Entry<Object, Map<String, Object>> request : requests.entrySet()) {
            for (DynamicObject price : MemoryStore.select("cal_costprice", null)) {
                if (matches(price, request.getValue())) {
                    Map<String, Object> values = new HashMap<>();
                    values.put("price", Values.blank(price.get("price")) ? null : price.getBigDecimal("price"));
                    values.put("currency", Values.blank(price.get("currency")) ? null : price.getLong("currency"));
                    values.put("unit", Values.blank(price.get("unit")) ? null : price.getLong("unit"));
                    result.put(request.getKey(), values);
                    break;
                }
            }
        }
        return result;
    }

    private static boolean matches(DynamicObject price, Map<String, Object> params) {
        for (Map.Entry<String, Object> param : params.entrySet()) {
            Object held = price.get(param.getKey());
            if (!Values.blank(held) && !Values.equal(held, param.getValue())) {
                return false;
            }
        }
        return true;
    }
}
