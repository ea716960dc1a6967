/*
 * Routes pricing log calls to one PricingTypeLogHandler per pricing type: exchange rate, currency,
 * price and tax rate. All four handlers are created in the constructor, and the same instances are
 * reused for the handler's lifetime. Calls that name any other type are dropped silently by the
 * log methods, while getTypeLogHandler returns null for them.
 */
package kd.scmc.ism.common.model.log;

import java.util.HashMap;
import java.util.Map;

import kd.scmc.ism.common.utils.CommonUtils;

public class PricingLogHandler {

    public static final String TYPE_EXRATE = "exrate";
    public static final String TYPE_CURRENCY = "currency";
    public static final String TYPE_PRICE = "price";
    public static final String TYPE_TAXRATE = "taxrate";

    /**
     * Initial capacity 4 matches the four types put in the constructor.
     */
    private Map<String, PricingTypeLogHandler> pricingResult = new HashMap<>(4);

    public PricingLogHandler() {
        pricingResult.put(TYPE_EXRATE, new PricingTypeLogHandler(TYPE_EXRATE));
        pricingResult.put(TYPE_CURRENCY, new PricingTypeLogHandler(TYPE_CURRENCY));
        pricingResult.put(TYPE_PRICE, new PricingTypeLogHandler(TYPE_PRICE));
        pricingResult.put(TYPE_TAXRATE, new PricingTypeLogHandler(TYPE_TAXRATE));
    }

    /**
     * An unknown type writes nothing and raises no error, so a misspelled type constant loses its
     * log quietly.
     */
    public void logFailInfo(String type, long modelId, String pricingkey, String failReason) {
        PricingTypeLogHandler typeLogHandler = pricingResult.get(type);
        if (CommonUtils.isNull(typeLogHandler)) {
            return;
        }
        typeLogHandler.logFailInfo(modelId, pricingkey, failReason);
    }

    public void logSuccessInfo(String type, long modelId, String pricingkey, Object value) {
        PricingTypeLogHandler typeLogHandler = pricingResult.get(type);
        if (CommonUtils.isNull(typeLogHandler)) {
            return;
        }
        typeLogHandler.logSuccessInfo(modelId, pricingkey, value);
    }

    /**
     * Callers must handle null when the type is not one of the four constants.
     */
    public PricingTypeLogHandler getTypeLogHandler(String type) {
        return pricingResult.get(type);
    }

}
