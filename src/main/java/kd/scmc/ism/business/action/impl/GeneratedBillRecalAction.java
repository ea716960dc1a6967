/*
 * Recalculates amounts on every generated bill held in the request context. It picks a helper by
 * the bill's entity type name: stock in/out bills use the tax algorithm, transfer bills a simple
 * algorithm, and orders and AP/AR bills their own recalculation helpers. Bills of any other type
 * are left unchanged.
 */
package kd.scmc.ism.business.action.impl;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.business.action.AbstractSettleAction;
import kd.scmc.ism.business.helper.algorithm.SimpleAlgorithmForBotp;
import kd.scmc.ism.business.helper.algorithm.TaxAlgorithmForBotp;
import kd.scmc.ism.business.helper.recalprice.OrderBillAmountReCalHelper;
import kd.scmc.ism.business.helper.recalprice.arap.ApBillAmountReCalHelper;
import kd.scmc.ism.business.helper.recalprice.arap.ArBillAmountReCalHelper;
import kd.scmc.ism.model.bill.impl.SettleBillModel;

/**
 * 生成单据重新计算后处理Action
 */
public class GeneratedBillRecalAction extends AbstractSettleAction {

	@Override
	protected boolean isSkipAction() {
		// Also skipped when no bills were generated, since there would be nothing to recalculate.
		return super.isSkipAction() 
				|| getReqContext().getGenerateBillModels().isEmpty();
	}

	@Override
	protected void doAction() {
		Map<Long, SettleBillModel> generateBillModels = getReqContext().getGenerateBillModels();
		//根据单据类型，调用对应的公共功能类重新计算
		for (SettleBillModel billModel : generateBillModels.values()) {
			DynamicObject data = billModel.getObj();
			// The entity name is matched exactly against the cases below; any unlisted name falls
			// to default and is not recalculated.
			String type = data.getDataEntityType().getName();
			//物流->税额重新计算
			switch (type) {
				case "im_purinbill":
				case "im_saloutbill":
				case "im_mdc_omcmplinbill":
					TaxAlgorithmForBotp algo = new TaxAlgorithmForBotp(data);
					algo.reCalFields();
					break;
				case "im_transinbill":
				case "im_transoutbill":
					// Transfer bills are recalculated against the "settlescurrency" field instead
					// of through the tax algorithm.
					SimpleAlgorithmForBotp transAlgo = new SimpleAlgorithmForBotp(data,"settlescurrency");
					transAlgo.reCalFields();
					break;
				case "pm_purorderbill":
				case "sm_salorder":
					OrderBillAmountReCalHelper.orderBillAmountReCal(data);
					break;
				case "ap_finapbill":
					ApBillAmountReCalHelper.apBillAmountReCal(data);
					break;
				case "ar_finarbill":
					ArBillAmountReCalHelper.arBillAmountReCal(data);
					break;
				default:
					break;
			}
		}
	}

}
