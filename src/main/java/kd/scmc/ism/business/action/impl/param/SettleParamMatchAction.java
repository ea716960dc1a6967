/*
 * Matches a settle parameter for each relation entry, using the entry's supplier and demand orgs,
 * and stores the result on that entry. initMatchEngine first collects every supplier and demand id
 * across all relation models in the request context. It loads the enabled ism_settleparam records
 * for those ids into an engine built from the service context's mapping config. doAction then runs
 * one match per relation entry against that engine, together with the entry's source bill.
 */
package kd.scmc.ism.business.action.impl.param;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.ism.business.action.AbstractSettleAction;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.ism.model.match.engine.impl.SettleParamMatchEngine;
import kd.scmc.ism.model.match.entity.MatchArgs;
import kd.scmc.ism.model.match.entity.MatchResult;
import kd.scmc.ism.model.match.unit.impl.SettleParamMatchUnit;
import kd.scmc.ism.model.relation.AbstractRelationModel;
import kd.scmc.ism.model.relation.RelationEntryModel;

public class SettleParamMatchAction extends AbstractSettleAction {

	@Override
	protected boolean isSkipAction() {
		// Relation models come from an earlier matching step; without any, there is nothing to
		// match.
		return super.isSkipAction() || CommonUtils.mapIsEmpty(this.getReqContext().getRelations());
	}

	@Override
	protected void doAction() {
		// 初始化匹配引擎
		SettleParamMatchEngine settleParamMatchEngine = initMatchEngine();
		Map<Long, List<AbstractRelationModel>> relationModels = this.getReqContext().getRelations();
		for (Map.Entry<Long, List<AbstractRelationModel>> relationsEntry:relationModels.entrySet()) {
			Long billId = relationsEntry.getKey();
			SettleBillModel srcBillModel = this.getReqContext().getSrcBillModel(billId);
			List<AbstractRelationModel> relations = relationsEntry.getValue();
			for (AbstractRelationModel relaiton:relations) {
				for (RelationEntryModel entryModel : relaiton.getRelationEntries()) {
					// Supplier and demand ids are passed under the same names that initMatchEngine
					// uses as filter fields.
					HashMap<String, Object> groupInf = new HashMap<>(16);
					groupInf.put("supplier", entryModel.getSupplierId());
					groupInf.put("demand", entryModel.getDemandId());
					MatchArgs matchArgs = MatchArgs.buildMatch(srcBillModel, groupInf);
					MatchResult<SettleParamMatchUnit> doMatch = settleParamMatchEngine.doMatch(matchArgs);
					// The result is stored even when it did not match; SettleParamValueSetAction
					// checks isMatch before using it.
					entryModel.setSettleParamMU(doMatch);
				}
			}
		}
		
	}
	
	
	/**
	 * 初始化结算参数引擎
	 * @return
	 */
	private SettleParamMatchEngine initMatchEngine() {
		Set<Long> supIds = new HashSet<>(16);
		Set<Long> demIds = new HashSet<>(16);
		Map<Long, List<AbstractRelationModel>> relationModels = this.getReqContext().getRelations();
		for (Map.Entry<Long, List<AbstractRelationModel>> relationsEntry:relationModels.entrySet()) {
			List<AbstractRelationModel> relations = relationsEntry.getValue();
			for (AbstractRelationModel relaiton:relations) {
				for (RelationEntryModel entryModel : relaiton.getRelationEntries()) {
					supIds.add(entryModel.getSupplierId());
					demIds.add(entryModel.getDemandId());
				}
			}
		}
		// Supplier and demand are filtered independently, so entries (A,B) and (C,D) also load a
		// parameter for (A,D); the engine's match then picks the row for each entry.
		Map<Object, DynamicObject> objs = BusinessDataServiceHelper.loadFromCache("ism_settleparam", 
				new QFilter("demand","in",demIds)
				.and("supplier","in",supIds)
				.and("enable","=",Boolean.TRUE)
				.toArray());
		SettleParamMatchEngine engine = SettleParamMatchEngine.build(this.getServiceContext().getMapCfg());
		engine.setCtrlChecker(this.getServiceContext().getCtrlInfos());
		engine.loadObjs(objs.values());
		return engine;
	}

}
