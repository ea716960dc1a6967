/*
 * Registers three exchange-rate-date handlers: two take the date from a bill field (biztime or
 * createtime), and one uses the system date. Each bill model's keys come from the exratesrc value
 * read directly from its price rule header.
 */
package kd.scmc.ism.common.model.level;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.consts.enums.ExrateSrcEnum;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.pricing.impl.exratedate.BillFieldExrateDatePricing;
import kd.scmc.ism.common.model.pricing.impl.exratedate.SysExrateDatePricing;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillsModel;

/**
 * 汇率日期来源
 */

public class ExrateSrcLevelModel extends AbstractBillLevelModel {
    public ExrateSrcLevelModel(ISMServiceContext serviceContext) {
        // The same handler class serves both field-based keys, and its second argument names the
        // bill field that supplies the date.
        getPricings().put(ExrateSrcEnum.BIZDATE_N.getValue(), new BillFieldExrateDatePricing(serviceContext, "biztime"));
        getPricings().put(ExrateSrcEnum.BILLDATE_N.getValue(), new BillFieldExrateDatePricing(serviceContext, "createtime"));
        getPricings().put(ExrateSrcEnum.SYSDATE_N.getValue(), new SysExrateDatePricing(serviceContext));
    }

    /**
     * 取出定价规则中的汇率日期来源，作为各层定价方式
     */
    @Override
    protected String[] getLevels(CoupleSettleBillsModel model) {

        // 根据型态取出对应定价方式
        DynamicObject priceRuleEntry = model.getPriceRuleObj();

        // 汇率日期来源
        String settleSource = priceRuleEntry.getString("exratesrc");
        // The parsed exratesrc value fixes the order in which the date sources are tried.
        return DynamicObjectUtil.parseMultiSelectText(settleSource);
    }
}
