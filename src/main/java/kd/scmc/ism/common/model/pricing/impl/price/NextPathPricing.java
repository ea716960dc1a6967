/*
 * Path pricing that takes the price from the settlement bill that follows the current one on the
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
 * 按照单据依赖路径给定的，采用当前单据的后置单据价格
 * 
 */
public class NextPathPricing extends AbstractPathPricePricing {

	public NextPathPricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	/**
	 * Walks the supplier and demand log rows in order. A row whose bill is the current bill's
	 * supply or demand bill records its group key, and the first later row with that key gives the
	 * result. For example, with rows (g1,A) (g1,B) (g1,C) and current bill B, the result is C; if
	 * B is the last row, the result is null.
	 */
	@Override
	protected Long getPreBillId(CoupleSettleBillEntriesModel cpEntryModel, DynamicObjectCollection dataLogInfo) {
		CoupleSettleBillsModel billModel = cpEntryModel.getBillModel();
		String curBillGroupKey = null;
		for (DynamicObject dataLogEntry : dataLogInfo) {
			String logType = dataLogEntry.getString("relationtype");
			// Other relation types never affect the search.
			if (!"supplier".equals(logType) && !"demand".equals(logType)) {
				continue;
			}
			String groupKey = dataLogEntry.getString("groupkey");
			long settelBillId = dataLogEntry.getLong("settlebillid");
			if ((billModel.getSupBillModel() != null && billModel.getSupBillModel().getId() == settelBillId)
					|| (billModel.getDemBillModel() != null && billModel.getDemBillModel().getId() == settelBillId)) {
				curBillGroupKey = groupKey;
				continue;
			}
			if (curBillGroupKey != null && curBillGroupKey.equals(groupKey)) {
				return settelBillId;
			}
		}
		return null;
	}

	@Override
	protected String getFailReason() {
		return PricingLang.nxtPricingLastPathFail();
	}
}
