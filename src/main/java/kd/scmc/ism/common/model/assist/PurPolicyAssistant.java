/*
 * Purchase-side policy pricing: the demand bill entry of each pair supplies the price. The main
 * org is the purorg of the bill's entry settle relation when it is set. Otherwise it is the purorg
 * of that demand entry, or 0 when the pair has no demand entry.
 */
package kd.scmc.ism.common.model.assist;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.ism.model.bill.impl.SettleBillEntryModel;

public class PurPolicyAssistant extends AbstractPolicyPricingAssistant {

	@Override
	protected Long getMainOrg(CoupleSettleBillEntriesModel cpModel) {

		DynamicObject entrySettleRelation = cpModel.getBillModel().getEntrySettleRelation();
		if (entrySettleRelation != null) {
			DynamicObject purOrg = entrySettleRelation.getDynamicObject("purorg");
			if (purOrg != null) {
				return DynamicObjectUtil.getPkValue(purOrg);
			}
		}

		SettleBillEntryModel pricingModel = getPricingModel(cpModel);
		if (pricingModel != null) {
			return DynamicObjectUtil.getPkValue((DynamicObject) pricingModel.getValue("purorg"));
		} else {
			// Under org 0, an entry with no demand entry gets key "0_id", and `splitBillInfo` then
			// marks it failed.
			return 0L;
		}
	}

	@Override
	protected SettleBillEntryModel getPricingModel(CoupleSettleBillEntriesModel entryModel) {
		return entryModel.getDemBillModel();
	}

}
