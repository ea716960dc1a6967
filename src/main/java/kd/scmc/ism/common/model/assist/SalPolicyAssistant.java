/*
 * Finds the main organization for inter-organization sales settlement pricing. It first uses the
 * sales organization on the bill's entry settle relation. If that is missing, it uses the sales
 * organization on the supplier-side entry, which getPricingModel names as the entry to price. It
 * returns 0 when neither is available.
 */
package kd.scmc.ism.common.model.assist;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.ism.model.bill.impl.SettleBillEntryModel;

/**
 * 组织间销售结算策略核价辅助类
 *
 */
public class SalPolicyAssistant extends AbstractPolicyPricingAssistant {
	/**
	 * 获取核价主组织
	 * 
	 * @param cpModel
	 *            待核价单据分录模型
	 * @return 核价主组织ID
	 */
	@Override
	protected Long getMainOrg(CoupleSettleBillEntriesModel cpModel) {
		DynamicObject entrySettleRelation = cpModel.getBillModel().getEntrySettleRelation();
		if (entrySettleRelation != null) {
			DynamicObject salOrg = entrySettleRelation.getDynamicObject("saleorg");
			if (salOrg != null) {
				return DynamicObjectUtil.getPkValue(salOrg);
			}
		}
		// Reached when there is no settle relation, or when the relation carries no sales
		// organization.
		SettleBillEntryModel pricingModel = getPricingModel(cpModel);
		// 结算关系中无销售组织时，取核价分录上的销售组织
		if(pricingModel != null) {
			return DynamicObjectUtil.getPkValue((DynamicObject) pricingModel.getValue("saleorg"));
		}
		// 0 marks that no main organization was found, so callers get a value rather than null.
		return 0L;
	}

	/**
	 * 获取核价分录，取供方分录。
	 */
	@Override
	protected SettleBillEntryModel getPricingModel(final CoupleSettleBillEntriesModel cpModel) {
		return cpModel.getSupBillModel();

	}
}
