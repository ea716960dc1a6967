/*
 * Makes entry-level couple settle models take part in level pricing only when they carry a price
 * rule entry object and report that they need pricing.
 */
package kd.scmc.ism.common.model.level;

import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;

/**
 * @Description 定价规则分录定价模型抽象类
 */
public abstract class AbstractEntryLevelModel extends BasePriceLevelModel<CoupleSettleBillEntriesModel> {

    @Override
    protected boolean isPricing(CoupleSettleBillEntriesModel model) {
        // 判断是否需要定价
        return model.getPriceRuleEntryObj() != null && model.isPricing();
    }
}
