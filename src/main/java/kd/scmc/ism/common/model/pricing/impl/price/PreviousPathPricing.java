/*
 * Path pricing that takes the price from the settlement bill that precedes the current one on the
 * same path.
 */
package kd.scmc.ism.common.model.pricing.impl.price;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.lang.PricingLang;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillsModel;

/**
 * 按照单据依赖路径给定的，采用当前单据的前置单据价格
 * 
 *
 */
public class PreviousPathPricing extends AbstractPathPricePricing {

	public PreviousPathPricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	/**
	 * Keeps the last supplier or demand row seen. At the first row matching the current bill's
	 * supply or demand bill, it returns that previous row's bill only if the group keys match. For
	 * example, (g1,A) (g1,B) with current bill B gives A, while (g2,A) (g1,B), or B as the first
	 * row, gives null.
	 */
	@Override
	protected Long getPreBillId(CoupleSettleBillEntriesModel cpEntryModel, DynamicObjectCollection dataLogInfo) {
		CoupleSettleBillsModel billModel = cpEntryModel.getBillModel();
		Long preBillId = null;
		String preGroupKey = null;
		for (DynamicObject dataLogEntry : dataLogInfo) {
			String logType = dataLogEntry.getString("relationtype");
			if (!"supplier".equals(logType) && !"demand".equals(logType)) {
				continue;
			}
			String groupKey = dataLogEntry.getString("groupkey");
			long settelBillId = dataLogEntry.getLong("settlebillid");
			if ((billModel.getSupBillModel() != null && billModel.getSupBillModel().getId() == settelBillId)
					|| (billModel.getDemBillModel() != null && billModel.getDemBillModel().getId() == settelBillId)) {
				// The search ends at the first matching row, whether or not a previous bill was
				// found.
				if (groupKey.equals(preGroupKey)) {
					return preBillId;
				}
				return null;
			}
			preGroupKey = groupKey;
			preBillId = settelBillId;
		}
		return null;
	}

	@Override
	protected String getFailReason() {
		return PricingLang.prePricingFristPathFail();
	}

}
