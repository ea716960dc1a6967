/*
 * Makes bill-level couple settle models take part in level pricing only when they have a price
 * rule object and report that they need pricing.
 */
package kd.scmc.ism.common.model.level;

import kd.scmc.ism.model.bill.impl.CoupleSettleBillsModel;

/**
 * @Description 模型，抽取公共执行方法
 */
public abstract class AbstractBillLevelModel extends BasePriceLevelModel<CoupleSettleBillsModel>{

    @Override
    protected boolean isPricing(CoupleSettleBillsModel model){

        /*判断是否需要定价*/
        return model.getPriceRuleObj()!=null && model.isPricing();
    }
}
