/*
 * Writes matched settle parameters into the supplier-side and demand-side bills of each bill
 * couple in the request context. Couples are skipped when their entry's parameter match failed or
 * when they have no source bill. For each side that exists, the match result is stored under that
 * bill's id and the parameters are written to it.
 */
package kd.scmc.ism.business.action.impl.param;

import kd.scmc.ism.business.action.AbstractSettleAction;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillsModel;
import kd.scmc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.ism.model.match.entity.MatchResult;
import kd.scmc.ism.model.match.unit.impl.SettleParamMatchUnit;

/**
 * 将匹配到的结算参数写入供需方单据
 */
public class SettleParamValueSetAction extends AbstractSettleAction {

	@Override
	protected boolean isSkipAction() {
		return super.isSkipAction() || CommonUtils.collectionIsEmpty(this.getReqContext().getSupDemBillInfos());
	}

	@Override
	protected void doAction() {
		for (CoupleSettleBillsModel cpModels:this.getReqContext().getSupDemBillInfos()) {
			MatchResult<SettleParamMatchUnit> settleParamMU = cpModels.getEntryModel().getSettleParamMU();
			SettleBillModel srcBillModel = cpModels.getSrcBillModel();
			// Without a matched parameter or a source bill, nothing is written for this couple.
			if (!settleParamMU.isMatch() || srcBillModel == null) {
				continue;
			}
			SettleParamMatchUnit matchedUnit = settleParamMU.getMatchedUnit();
			SettleBillModel supBillModel = cpModels.getSupBillModel();
			if (supBillModel != null) {
				// The result is stored under the supplier bill's id, so it can be found by bill as
				// well as by relation entry.
				this.getReqContext().putMatchResult(supBillModel.getId(), settleParamMU);
				// 将结算参数写入供应方单据
				matchedUnit.setParamToBillModel(srcBillModel, supBillModel, "sup");
				// Called after the parameters are set on the model, so those values reach the
				// bill.
				supBillModel.writeToBill();
			}
			SettleBillModel demBillModel = cpModels.getDemBillModel();
			if (demBillModel != null) {
				this.getReqContext().putMatchResult(demBillModel.getId(), settleParamMU);
				// 将结算参数写入需求方单据
				matchedUnit.setParamToBillModel(srcBillModel, demBillModel, "dem");
				demBillModel.writeToBill();
			}
		}

	}
	
}
