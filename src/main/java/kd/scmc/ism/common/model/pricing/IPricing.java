package kd.scmc.ism.common.model.pricing;

import java.util.Collection;
import java.util.Set;

import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.model.bill.ISettleBillModel;

/**
 * @Desc 取价接口
 */
public interface IPricing<T extends ISettleBillModel> {
    /**
     * 执行取价
     * @param pricingkey 取确定的唯一标识
     * @param bills 待取价确定的单据对象
     * @param context 请求上下文
     * @return 取价确定成功的单据内码集合
     */
    Set<Long> handlePricing(String pricingkey, Collection<T> bills, ISMRequestContext context);
    /**
     * 取价确定类型
     */
    String getPricingType();
}
