/*
 * For each source bill, wraps it as a plain object model, registers it on the request context,
 * then runs the settle-judge engine. Only on a judge hit does it run the business-direction engine
 * with the same match args. Each hit is stored under the bill id, so a bill that misses the judge
 * has no stored result.
 */
package kd.scmc.ism.business.action.impl.check;

import java.util.Collection;

import kd.scmc.ism.business.action.impl.match.JudgeAndBizDirectAction;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.model.bill.impl.PlainDynaObjBillModel;
import kd.scmc.ism.model.bill.impl.PlainObjBillModel;
import kd.scmc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.ism.model.match.entity.MatchArgs;
import kd.scmc.ism.model.match.entity.MatchResult;
import kd.scmc.ism.model.match.unit.impl.BizDirectMatchUnit;
import kd.scmc.ism.model.match.unit.impl.SettleJudgeMatchUnit;

public class SettleJudgeCheckAction extends JudgeAndBizDirectAction {

	@Override
	protected void doAction() {
		ISMRequestContext reqContext = getReqContext();
		
		Collection<SettleBillModel> srcBillModels = getReqContext().getSrcBillModels();
		
		for (SettleBillModel settleBillModel : srcBillModels) {
			// 队列式匹配
			PlainObjBillModel billModel = new PlainDynaObjBillModel(settleBillModel.getObj());
			// Registered before matching, so every source bill is added even when no settle judge
			// matches it.
			reqContext.addSrcPlainObj(billModel);
			
			MatchArgs matchArgs = MatchArgs.buildMatch(billModel);
			
			// 1. 结算判定  结算、结算取消、不支持
			MatchResult<SettleJudgeMatchUnit> doSJMatch = getSettleJudgeEngine().doMatch(matchArgs);
			// 未命中结算判定则直接走向下一张单据
			if (!doSJMatch.isMatch())
				continue;
			
			// 记录结算判定结果
			reqContext.putMatchResult(billModel.getId(), doSJMatch);
			
			// 命中结算判定则进一步判定单据后续结算动作  执行(正向)、执行(逆向)
			MatchResult<BizDirectMatchUnit> doDBMatch = getBizDirectEngine().doMatch(matchArgs);
			// A judge hit without a direction hit keeps only the judge result for this bill.
			if (doDBMatch.isMatch()) {
				reqContext.putMatchResult(billModel.getId(), doDBMatch);
			}
		}
		
	}

}
