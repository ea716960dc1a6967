/*
 * Runs the first matching stage directly on the requested bill ids. For each entity type it
 * queries only the fields the settle-judge and biz-direct engines filter on, wraps each row as a
 * PlainObjBillModel and keeps it in the context. Each bill is matched against the settle-judge
 * engine first: a miss records a failure and skips the bill, while a hit is stored and only then
 * is the biz-direct engine tried. Results are stored in the request context under the bill id, one
 * per engine.
 */
package kd.scmc.ism.business.action.impl.match;

import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.ism.business.action.AbstractSettleAction;
import kd.scmc.ism.common.errocode.ISMErrorCode;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.model.bill.impl.PlainObjBillModel;
import kd.scmc.ism.model.match.engine.impl.BizDirectMatchEngine;
import kd.scmc.ism.model.match.engine.impl.SettleJudgeMatchEngine;
import kd.scmc.ism.model.match.entity.MatchArgs;
import kd.scmc.ism.model.match.entity.MatchResult;
import kd.scmc.ism.model.match.unit.impl.BizDirectMatchUnit;
import kd.scmc.ism.model.match.unit.impl.SettleJudgeMatchUnit;

public class JudgeAndBizDirectAction extends AbstractSettleAction {

	@Override
	protected void doAction() {
		ISMRequestContext reqContext = getReqContext();
		Map<String, Set<Long>> reqBillIds = reqContext.getReqBillIds();
		for (Entry<String, Set<Long>> entry : reqBillIds.entrySet()) {
			String billEntityType = entry.getKey();
			Set<Long> billIds = entry.getValue();
			// 查询主单信息
			DynamicObjectCollection billInfoObjs = queryBillInfos(billEntityType, billIds);
			for (DynamicObject billInfoObj : billInfoObjs) {
				PlainObjBillModel billModel = new PlainObjBillModel(billInfoObj, billEntityType);
				
				// 保留原始单据信息
				reqContext.addSrcPlainObj(billModel);

				// The same match arguments are reused for both engines.
				MatchArgs matchArgs = MatchArgs.buildMatch(billModel);
				MatchResult<SettleJudgeMatchUnit> doSJMatch = getSettleJudgeEngine().doMatch(matchArgs);
				// 供需匹配
				if (!doSJMatch.isMatch()) {
					reqContext.getOperResult().addFailInfo(billModel.getId(), ISMErrorCode.notMatchJudge());
					continue;
				}
				reqContext.putMatchResult(billModel.getId(), doSJMatch);

				// 供需匹配成功后，才匹配业务直达关系
				MatchResult<BizDirectMatchUnit> doDBMatch = getBizDirectEngine().doMatch(matchArgs);
				// A biz-direct miss is not a failure; the bill simply has no biz-direct result.
				if (doDBMatch.isMatch()) {
					reqContext.putMatchResult(billModel.getId(), doDBMatch);
				}
			}
		}
	}

	/**
	 * 查询单据的供需匹配及业务直达匹配所需字段
	 */
	private DynamicObjectCollection queryBillInfos(String billEntityType, Set<Long> billIds) {
		Set<String> allDimField = getAllQueryFields(billEntityType);
		// id is added so each row carries the bill id used to key results and failures.
		allDimField.add("id");
		String selectFields = CommonUtils.transToStr(allDimField);
		// Requested ids with no stored bill return no row, so they get neither a result nor a
		// failure.
		return QueryServiceHelper.query(billEntityType, selectFields,
				new QFilter("id", "in", billIds).toArray());
	}

	/**
	 * The engine is looked up from the service context on each call.
	 */
	protected SettleJudgeMatchEngine getSettleJudgeEngine() {
		return getServiceContext().getService(SettleJudgeMatchEngine.class);
	}

	protected BizDirectMatchEngine getBizDirectEngine() {
		return getServiceContext().getService(BizDirectMatchEngine.class);
	}

	/**
	 * Unions both engines' filter fields for the type; a type missing from either engine's map
	 * contributes no fields from that engine.
	 */
	protected Set<String> getAllQueryFields(String billEntityType) {
		Set<String> srcBillQueryField = new HashSet<>(16);
		SettleJudgeMatchEngine settleJudgeEngine = getSettleJudgeEngine();
		Set<String> sjfields = settleJudgeEngine.getAllFilterField().get(billEntityType);
		if (CommonUtils.collectionIsNotEmpty(sjfields)) {
			srcBillQueryField.addAll(sjfields);
		}

		BizDirectMatchEngine bizDirectEngine = getBizDirectEngine();
		Set<String> bdfields = bizDirectEngine.getAllFilterField().get(billEntityType);
		if (CommonUtils.collectionIsNotEmpty(bdfields)) {
			srcBillQueryField.addAll(bdfields);
		}
		return srcBillQueryField;
	}
}
