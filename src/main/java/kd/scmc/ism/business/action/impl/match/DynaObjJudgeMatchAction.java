/*
 * Runs settle-judge matching again on the fully loaded source bill models already in the request
 * context, storing each match under the bill id and recording a failure for each miss.
 */
package kd.scmc.ism.business.action.impl.match;

import java.util.Collection;

import kd.scmc.ism.business.action.AbstractSettleAction;
import kd.scmc.ism.common.errocode.ISMErrorCode;
import kd.scmc.ism.model.bill.impl.PlainDynaObjBillModel;
import kd.scmc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.ism.model.match.engine.impl.SettleJudgeMatchEngine;
import kd.scmc.ism.model.match.entity.MatchArgs;
import kd.scmc.ism.model.match.entity.MatchResult;
import kd.scmc.ism.model.match.unit.impl.SettleJudgeMatchUnit;

public class DynaObjJudgeMatchAction extends AbstractSettleAction {

	@Override
	protected void doAction() {
		Collection<SettleBillModel> srcBillModels = getReqContext().getSrcBillModels();
		// 供需是否一致的判断
		SettleJudgeMatchEngine matchEngine = SettleJudgeMatchEngine.build();
		for (SettleBillModel srcBillModel : srcBillModels) {
			MatchArgs matchArgs = MatchArgs.buildMatch(new PlainDynaObjBillModel(srcBillModel.getObj()));
			MatchResult<SettleJudgeMatchUnit> result = matchEngine.doMatch(matchArgs);
			if (result.isMatch()) {
				getReqContext().putMatchResult(srcBillModel.getId(), result);
			} else {
				getReqContext().getOperResult().addFailInfo(srcBillModel.getId(), ISMErrorCode.notMatchJudge());
			}
		}
	}

}
