/*
 * Links each source bill's entries to a settle relation and stores the results as relation models
 * in the request context. doAction runs buildMatchArgs, then initGroup, then executeMatch. That
 * order matters because buildMatchArgs fills the settle-relation engine that the next two steps
 * read. Each entry is matched first against static settle relations and, if that fails, against
 * the service context's dynamic relation engine. One failed entry fails the whole bill, with a
 * reason built from relation names or supplier/demand org names. A bill where no entry had match
 * arguments is reported as not needing settlement.
 */
package kd.scmc.ism.business.action.impl.match;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.ism.business.action.AbstractSettleAction;
import kd.scmc.ism.business.helper.ISMReqContextHelper;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.lang.ModelLang;
import kd.scmc.ism.model.bill.impl.SettleBillEntryModel;
import kd.scmc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.ism.model.group.rel.collect.GroupConditionCollector;
import kd.scmc.ism.model.match.engine.impl.SettleRelationMatchEngine;
import kd.scmc.ism.model.match.entity.MatchArgs;
import kd.scmc.ism.model.match.entity.MatchResult;
import kd.scmc.ism.model.match.entity.impl.RelationMatchArgs;
import kd.scmc.ism.model.match.loader.impl.SettleRelationLoader;
import kd.scmc.ism.model.match.unit.impl.SettleJudgeMatchUnit;
import kd.scmc.ism.model.match.unit.impl.SettleRelationMatchUnit;
import kd.scmc.ism.model.relation.AbstractRelationModel;
import kd.scmc.ism.model.relation.RelationModelFactory;

/**
 * 匹配执行
 */
public class RelationMatchAction extends AbstractSettleAction {
	
	/**
	 * Created lazily by getSettleRelationEngine and reused by all three steps, so the relations
	 * loaded in buildMatchArgs are still there when initGroup and executeMatch use it.
	 */
	private SettleRelationMatchEngine engine;

	/**
	 * 如果单据模型集合中为空，则跳过动作
	 */
	@Override
	protected boolean isSkipAction() {
		// Also skips when there are no source bills or no judge match results, because
		// buildMatchArgs needs a judge unit for each bill.
		return super.isSkipAction()
				|| CommonUtils.collectionIsEmpty(this.getReqContext().getSrcBillModels())
				|| CommonUtils.mapIsEmpty(this.getReqContext().getMatchUnits(SettleJudgeMatchUnit.class));
	}

	@Override
	protected void doAction() {
		// An empty map means no entry had a settle relation or a usable supplier/demand pair, so
		// both grouping and matching are skipped.
		Map<Long, RelationMatchArgs> matchArgs = this.buildMatchArgs();
		if (!matchArgs.isEmpty()) {			
			// 初始化分类策略
			this.initGroup(matchArgs);
			// 执行结算关系匹配
			this.executeMatch(matchArgs);
		}
	}

	/**
	 * 创建匹配参数
	 * 
	 * @return
	 */
	private Map<Long, RelationMatchArgs> buildMatchArgs() {
		ISMRequestContext reqContext = this.getReqContext();
		Collection<SettleBillModel> srcBillModels = reqContext.getSrcBillModels();
		// executeMatch and parseFailInfos look values up in this map by entry id.
		Map<Long, RelationMatchArgs> matchArgs = new HashMap<>(srcBillModels.size());
		// 收集关联关系的关系
		Set<Object> relationIds = new HashSet<Object>(16);
		// 收集供需关系中供需组织
		Set<Object> supplierIds = new HashSet<Object>(16);
		Set<Object> demandIds = new HashSet<Object>(16);
		// 遍历单据创建匹配参数
		Map<Long, MatchResult<?>> judgeUnits = reqContext.getMatchUnits(SettleJudgeMatchUnit.class);
		for (SettleBillModel billModel : srcBillModels) {
			Long billId = billModel.getId();
			DynamicObject billObj = billModel.getObj();
			MatchResult<?> matchResult = judgeUnits.get(billId);
			// Bills without a judge result get no match arguments, so executeMatch later skips all
			// of their entries.
			if (matchResult == null) {
				continue;
			}
			SettleJudgeMatchUnit settleJudgeUnit = (SettleJudgeMatchUnit) judgeUnits.get(billId).getMatchedUnit();
			// 获取当前结算方向
			String direct = ISMReqContextHelper.getBizDirect(this.getReqContext(), billId);
			// 遍历单据分录，构造匹配参数
			List<SettleBillEntryModel> entries = billModel.getEntries();
			for (SettleBillEntryModel entryModel : entries) {
				DynamicObject entryObj = entryModel.getObj();
				// 创建匹配参数
				RelationMatchArgs args = new RelationMatchArgs(entryModel);
				// The relation id is collected so the loader fetches this relation even if the
				// supplier/demand sets would not select it.
				if (settleJudgeUnit.isConfigSettleRelation()) {
					// 获取分录上的结算关系
					DynamicObject relationObj = DynamicObjectUtil.getObject(billObj, entryObj,
							settleJudgeUnit.getSettleRelationKey());
					if (relationObj != null) {
						relationIds.add(DynamicObjectUtil.getPkValue(relationObj));
						args.setSettleRelation(relationObj);
					}
				}
				if (settleJudgeUnit.isConfigSupAndDem()) {
					DynamicObject supplier = DynamicObjectUtil.getObject(billObj, entryObj, settleJudgeUnit.getSettleOrgKey());
					DynamicObject demand = DynamicObjectUtil.getObject(billObj, entryObj, settleJudgeUnit.getOwnerOrgKey());
					// When checkIsNotOrg returns true, the rest of the entry is skipped, including
					// the canDoMatch check, so no arguments are stored even if a settle relation
					// was set above.
					if (DynamicObjectUtil.checkIsNotOrg(supplier, demand)) {
						continue;
					}
					Long supplierId = DynamicObjectUtil.getPkValue(supplier);
					Long demandId = DynamicObjectUtil.getPkValue(demand);
					// A missing id, or the same org on both sides, leaves supplier and demand
					// unset; for example, supplier 100 and demand 100 is not collected.
					if (CommonUtils.idIsNotNull(supplierId) && CommonUtils.idIsNotNull(demandId) && !supplierId.equals(demandId)) {	
						supplierIds.add(supplierId);
						demandIds.add(demandId);
						args.setSupAndDem(supplier, demand, direct);
					}
				}
				// Only arguments for which canDoMatch returns true are stored; other entries are
				// skipped in executeMatch.
				if (args.canDoMatch()) {					
					matchArgs.put(args.getMatchId(), args);
				}
			}
		}
		// Loads relations matching the collected supplier, demand and relation id sets into the
		// engine, but only when at least one entry needs matching.
		if (!matchArgs.isEmpty()) {
			// 加载当前条件下的结算关系
			Collection<DynamicObject> relations = SettleRelationLoader.build(supplierIds, demandIds, relationIds).getObjects();
			this.getSettleRelationEngine().loadObjs(relations);
		}
		return matchArgs;
	}

	/**
	 * 初始化分类字段
	 * 
	 * @param matchArgs
	 */
	private void initGroup(Map<Long, RelationMatchArgs> matchArgs) {
		// 初始化数据
		List<DynamicObject> relations = new ArrayList<>(16);
		// Combines the static settle relations loaded in buildMatchArgs with every object in the
		// dynamic relation engine, so group conditions are collected over both kinds. The result
		// goes into the classifier, which the settle engine was also built with.
		relations.addAll(this.getSettleRelationEngine().getAllObjs());// add 结算关系
		relations.addAll(this.getServiceContext().getDynaRelationEngine().getAllObjs());// add 业务关系
		GroupConditionCollector collector = GroupConditionCollector.create(this.getServiceContext().getCtrlInfos());
		collector.collect(this.getReqContext().getSrcBillModels(), relations);
		this.getServiceContext().getClassfier().loadCollectData(collector);
	}

	/**
	 * 执行结算关系匹配
	 * 
	 * @param matchArgs
	 */
	private void executeMatch(Map<Long, RelationMatchArgs> matchArgs) {
		ISMRequestContext reqContext = this.getReqContext();
		for (SettleBillModel billModel : reqContext.getSrcBillModels()) {
			long billId = billModel.getId();
			// Groups matched entries by the key from RelationModelFactory.buildKey, so entries
			// matching the same relation share one relation model with one row per entry.
			Map<String,AbstractRelationModel> relIdMap = new HashMap<>(16);
			List<SettleBillEntryModel> failedMatchEntries = new ArrayList<>(16);
			for (SettleBillEntryModel entryModel : billModel.getEntries()) {
				long entryId = entryModel.getId();
				// Entries with no match arguments are skipped; they neither fail the bill nor add
				// rows.
				MatchArgs relationMatchArgs = matchArgs.get(entryId);
				if (relationMatchArgs == null) {
					continue;
				}
				
				// 执行匹配
				MatchResult<SettleRelationMatchUnit> matchResult = this.doRelationMatch(relationMatchArgs);
				// 匹配关系失败处理
				if (!matchResult.isMatch()) {
					failedMatchEntries.add(entryModel);
					continue;
				}

				// 匹配关系成功处理
				if (failedMatchEntries.isEmpty()) {
					String key = RelationModelFactory.buildKey(matchResult);
					reqContext.putMatchResult(entryId, matchResult);// 分录结果存入上下文中
					AbstractRelationModel relationModel = relIdMap.get(key);
					if (relationModel == null) {
						relationModel = RelationModelFactory.create(matchResult, billModel);
						relationModel.setKey(key);
						relIdMap.put(key, relationModel);
					}
					// 新增一条关联关系分录
					relationModel.addRow(entryId);
				}
			}

			// 构建关联关系模型
			if (!failedMatchEntries.isEmpty()) {
				// A bill with any failure contributes no relation models; the reason goes both to
				// the bill log and to the operation result.
				String failReason = this.parseFailInfos(billId, failedMatchEntries, matchArgs);
				// 更新单据日志的信息
				reqContext.getLog(billId).setMatchFail(failReason);
				reqContext.getOperResult().addFailInfo(Long.valueOf(billId), failReason);
			} else if (!relIdMap.isEmpty()) {
				for (AbstractRelationModel relationModel : relIdMap.values()) {
					reqContext.addRelationModel(relationModel);
				}
			} else {
				// Reached only when no entry of the bill had match arguments.
				log.info("组织间结算：单据不需要进行结算【"+billId+"】");
				reqContext.getOperResult().addFailInfo(Long.valueOf(billId), ModelLang.notNeedSettle());
			}
		}
	}

	/**
	 * 执行结算关系匹配
	 * 
	 * @param relationMatchArgs
	 * @return
	 */
	private MatchResult<SettleRelationMatchUnit> doRelationMatch(MatchArgs relationMatchArgs) {
		// 执行匹配，优先静态结算关系
		MatchResult<SettleRelationMatchUnit> staticResult = this.getSettleRelationEngine().doMatch(relationMatchArgs);
		// 匹配失败,转向业务关系匹配
		if (!staticResult.isMatch()) {
			// The dynamic engine's result is returned whether or not it matched.
			return this.getServiceContext().getDynaRelationEngine().doMatch(relationMatchArgs);
		}
		return staticResult;
	}

	/**
	 * 解析失败的单据信息
	 * 
	 * @param billId
	 * @param failedMatchEntries
	 * @param matchArgs
	 */
	private String parseFailInfos(long billId,List<SettleBillEntryModel> failedMatchEntries, Map<Long, RelationMatchArgs> matchArgs) {
		// Sets remove duplicate names, so a relation or org pair shared by several failed entries
		// is listed once.
		Set<String> relationNumbs = new HashSet<String>(16);
		Set<String> supAndDems = new HashSet<String>(16);
		for (SettleBillEntryModel entryModel : failedMatchEntries) {
			// Every failed entry came from matchArgs in executeMatch, so args is not null here.
			RelationMatchArgs args = matchArgs.get(entryModel.getId());
			// Entries with a settle relation report that relation's name; the others report their
			// supplier/demand pair, if both orgs are set.
			if (args.getSettleRelation() != null) {
				relationNumbs.add(args.getSettleRelation().getString("name"));
			} else {
				DynamicObject supplierOrg = args.getSupplierOrg();
				DynamicObject demandOrg = args.getDemandOrg();
				if (supplierOrg != null && demandOrg != null) {
					String supplierNum = supplierOrg.getString("name");
					String demandNum = demandOrg.getString("name");
					supAndDems.add(ModelLang.supAndDem(supplierNum,demandNum));
				}
			}
		}
		// For example, two failed entries with relation R1 and one with orgs A/B give the relation
		// text, then "[R1]", then a newline, then either the missing-direction text or the pair
		// text with the pair set.
		StringBuilder failResons = new StringBuilder();
		if (!relationNumbs.isEmpty()) {
			failResons.append(ModelLang.relationIsUnenable());
			failResons.append(relationNumbs);
			failResons.append('\n');
		}
		if (!supAndDems.isEmpty()) {
			// With no business direction for the bill, the reason states that the direction is
			// missing, and the pair list is not shown.
			if (StringUtils.isEmpty(ISMReqContextHelper.getBizDirect(this.getReqContext(), billId))) {
				failResons.append(ModelLang.noMatcedDirect());
			} else {				
				failResons.append(ModelLang.matchRelationFail());
				failResons.append(supAndDems);
			}
		}
		return failResons.toString();
	}

	/**
	 * 获取结算关系类型的匹配引擎
	 * 
	 * @return
	 */
	public SettleRelationMatchEngine getSettleRelationEngine() {
		// The engine is built only once, using the shared classifier, and its control checker is
		// set only at that time.
		if (engine == null) {
			engine = SettleRelationMatchEngine.build(this.getServiceContext().getClassfier());
			engine.setCtrlChecker(this.getServiceContext().getCtrlInfos());
		}
		return engine;
	}

}
