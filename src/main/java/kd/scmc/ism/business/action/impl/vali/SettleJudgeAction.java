/*
 * Loads, for each requested bill entity type, only the fields the settlement-judgement engine
 * filters on, and runs that engine against every loaded bill. doAction walks the context's bill
 * ids grouped by entity type. It wraps each queried row in a PlainObjBillModel and registers it on
 * the context as a source object. The engine's result is stored under the bill id only when it
 * matched. ValidateSettleAction later reads these results back by match-unit class.
 */
package kd.scmc.ism.business.action.impl.vali;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.ism.business.action.AbstractSettleAction;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.model.bill.impl.PlainObjBillModel;
import kd.scmc.ism.model.match.engine.impl.SettleJudgeMatchEngine;
import kd.scmc.ism.model.match.entity.MatchArgs;
import kd.scmc.ism.model.match.entity.MatchResult;
import kd.scmc.ism.model.match.unit.impl.SettleJudgeMatchUnit;

/**
 * 组织间结算判断时，单据信息查询处理
 */

public class SettleJudgeAction extends AbstractSettleAction {

	/**
	 * One engine instance serves both doAction and queryBillInfos, so the columns queried are
	 * exactly the ones this same engine filters on.
	 */
	private SettleJudgeMatchEngine engine = SettleJudgeMatchEngine.build();

	@Override
	protected void doAction() {

		ISMRequestContext reqContext = getReqContext();
		Map<String, Set<Long>> reqBillIds = reqContext.getReqBillIds();

		for (Map.Entry<String, Set<Long>> entry : reqBillIds.entrySet()) {

			String billEntityType = entry.getKey();
			Set<Long> billIds = entry.getValue();
			// 查询出判定结算关系关联的动态属性值
			DynamicObjectCollection billInfoObjs = queryBillInfos(billEntityType, billIds);
			for (DynamicObject billInfoObj : billInfoObjs) {

				PlainObjBillModel billModel = new PlainObjBillModel(billInfoObj, billEntityType);
				reqContext.addSrcPlainObj(billModel);

				// 结算匹配
				MatchArgs matchArgs = MatchArgs.buildMatch(billModel);
				MatchResult<SettleJudgeMatchUnit> doSJMatch = engine.doMatch(matchArgs);
				// Unmatched bills get no entry in the result map, although they were still added
				// as source objects above.
				if (doSJMatch.isMatch()) {
					// 记录结算关系匹配结果
					reqContext.putMatchResult(billModel.getId(), doSJMatch);
				}

			}
		}

	}

	// 查询判定单据组织间结算关系所需的动态属性值
	private DynamicObjectCollection queryBillInfos(String billEntityType, Set<Long> billIds) {

		Set<String> allDimField = new HashSet<>(16);
		Set<String> sjfields = engine.getAllFilterField().get(billEntityType);
		if (CommonUtils.collectionIsNotEmpty(sjfields)) {
			allDimField.addAll(sjfields);
		}

		// id is always selected because PlainObjBillModel and putMatchResult key on it. When the
		// engine has no fields for this entity type, the query selects id alone.
		allDimField.add("id");

		String selectFields = CommonUtils.transToStr(allDimField);

		return QueryServiceHelper.query(billEntityType, selectFields,
				new QFilter("id", "in", billIds).toArray());
	}

}
