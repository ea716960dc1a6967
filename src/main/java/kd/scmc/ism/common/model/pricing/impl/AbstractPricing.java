/*
 * Base for the pricing steps. It keeps the service context given at construction and checks,
 * through that context's mapping configuration, whether a bill entity maps a given field. It also
 * sends failure records to the request's pricing log, tagged with the subclass's pricing type.
 */
package kd.scmc.ism.common.model.pricing.impl;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.log.PricingLogHandler;
import kd.scmc.ism.common.model.pricing.IPricing;
import kd.scmc.ism.model.bill.ISettleBillModel;

public abstract class AbstractPricing<T extends ISettleBillModel> implements IPricing<T> {
    protected static final Log log = LogFactory.getLog(AbstractPricing.class);
    private ISMServiceContext serviceContext;
    public AbstractPricing (ISMServiceContext serviceContext) {
        this.serviceContext = serviceContext;
    }
    public ISMServiceContext getServiceContext() {
        return serviceContext;
    }
    /**
     * A field counts as configured only when the mapping returns a non-empty field key for that
     * bill entity and field name.
     */
    protected boolean isConfigField(String billentity, String field) {
        String fieldKey = getServiceContext().getMapCfg().getFieldKey(billentity, field);
        return StringUtils.isNotEmpty(fieldKey);
    }
    protected void logFailInfo(PricingLogHandler logHandler, long id, String pricingkey, String failInfo) {
        logHandler.logFailInfo(this.getPricingType(), id, pricingkey, failInfo);
    }
}
