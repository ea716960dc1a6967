/*
 * Matches an inter-org settlement price rule to each supplier/demand bill pair, then matches a
 * rule entry to each entry that needs pricing. preLoadData gathers supplier, demand and rule ids
 * from the pairs and loads the enabled rules into a rule engine and their entries into an entry
 * engine. initGroupInfo groups every bill model against the loaded rules. doMatchPriceRule stores
 * the matched rule on the pair and the matched rule entry on each entry. The steps must run in
 * this order. If no rule loads, or no pair matches any rule, the request is marked as a pricing
 * failure.
 */
package kd.scmc.ism.business.action.impl.pricing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.ism.common.model.assist.MainBillAssistant;
import kd.scmc.ism.common.model.assist.OrgAssistant;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.bill.ISettleBillModel;
import kd.scmc.ism.model.bill.impl.AbstractCoupleSettleBillsModel;
import kd.scmc.ism.model.bill.impl.AbstractSettleBillModel;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillsModel;
import kd.scmc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.ism.model.group.rel.collect.DataGroupCollector;
import kd.scmc.ism.model.match.engine.impl.PriceRuleEntryMatchEngine;
import kd.scmc.ism.model.match.engine.impl.PriceRuleMatchEngine;
import kd.scmc.ism.model.match.entity.MatchArgs;
import kd.scmc.ism.model.match.entity.MatchResult;
import kd.scmc.ism.model.match.loader.impl.EntryDataLoader;
import kd.scmc.ism.model.match.unit.impl.PriceRuleEntryMatchUnit;
import kd.scmc.ism.model.match.unit.impl.PriceRuleMatchUnit;

/**
 * 价格规则匹配action
 */
public class PriceRuleMatchAction extends AbstractPricingAction {

	/**
	 * 价格规则匹配引擎
	 */
	private PriceRuleMatchEngine prEngine;

	/**
	 * 价格规则体匹配引擎
	 */
	private PriceRuleEntryMatchEngine preEngine;

	@Override
	protected void doAction() {
		// Both later steps read the engines this fills, so they run only when loading found at
		// least one rule.
		preLoadData();
		if(!isPricingFail()) {
			initGroupInfo();
			doMatchPriceRule();
		}
	}
	
	/**
	 * 加载价格规则，同时加载全部的分录规则
	 */
	private void preLoadData() {
		OrgAssistant orgAssistant = getServiceContext().getOrgAssistant();
		MainBillAssistant billAssistant = getServiceContext().getBillAssistant();
		List<CoupleSettleBillsModel> billInfos = getReqContext().getSupDemBillInfos();
		// All three sets dedupe, so pairs that share a supplier, demand or rule add one id each.
		Set<Long> supplierIds = new HashSet<Long>(billInfos.size());
		Set<Long> demandIds = new HashSet<Long>(billInfos.size());
		Set<Long> priceRuleIds = new HashSet<Long>(billInfos.size());
		for (CoupleSettleBillsModel cpModel : billInfos) {
			supplierIds.add(cpModel.getSupplierId());
			demandIds.add(cpModel.getDemandId());
			DynamicObject entrySettleRelation = cpModel.getEntrySettleRelation();
			// Only pairs with an entry settle relation bring an explicit rule id; the others are
			// found later by supplier and demand alone.
			if(entrySettleRelation != null) {
				Long priceRuleId = DynamicObjectUtil.getPkValue(entrySettleRelation.getDynamicObject("interorgsettlerule"));
				priceRuleIds.add(priceRuleId);
			}
			String billentity = (String) cpModel.getValue("mainbillentity");
			Long billId = (Long) cpModel.getValue("mainbillid");
			billAssistant.preLoadData(billentity, billId);
		}
		// The orgs are preloaded before doPriceRuleLoad adds 0 to these same sets, so 0 never
		// reaches the org preload.
		orgAssistant.preLoadDatas(supplierIds);
		orgAssistant.preLoadDatas(demandIds);
		doPriceRuleLoad(supplierIds, demandIds, priceRuleIds);
	}
	
	/**
	 * 加载价格规则
	 */
	private void doPriceRuleLoad(Set<Long> supplierIds, Set<Long> demandIds, Set<Long> priceRuleIds) {
		// Adding 0 to both sets widens the filter so that rules whose supplier or demand value is
		// 0 also load, alongside rules for the exact orgs. These sets belong to preLoadData, so
		// the change stays inside this action.
		demandIds.add(0L);
		supplierIds.add(0L);
		QFilter idQFilter = new QFilter("id", "in", priceRuleIds);
		QFilter supDmdFilter = new QFilter("supplier", "in", supplierIds)
				.and("demand", "in", demandIds);
		QFilter commonQFilter = new QFilter("enable", "=", Boolean.TRUE);
		// Array elements are ANDed, so the query is (id in the explicit ids OR supplier and demand
		// both in the sets) AND enabled.
		QFilter[] filters = {idQFilter.or(supDmdFilter), commonQFilter};
		Map<Object, DynamicObject> priceRules = BusinessDataServiceHelper
				.loadFromCache("ism_interorgsettlerule", filters);
		if(priceRules.isEmpty()) {
			markPricingFail();
		}else {
			getPrEngine().loadObjs(priceRules.values());
			// Entries are split out of the loaded rules and go to their own engine, so no second
			// query is needed when entries are matched.
			Collection<DynamicObject> priceRuleEntries = EntryDataLoader.build(priceRules.values()).getObjects();
			getPreEngine().loadObjs(priceRuleEntries);
		}
	}

	/**
	 * 初始化分组信息
	 */
	private void initGroupInfo() {
		List<CoupleSettleBillsModel> billInfos = getReqContext().getSupDemBillInfos();
		List<SettleBillModel> models = new ArrayList<SettleBillModel>(16);
		for (CoupleSettleBillsModel cpModel : billInfos) {
			// Both the pair's models and its source bill model are collected, so grouping covers
			// every bill that getMatchBillModel can return.
			models.addAll(cpModel.getModels());
			models.add(cpModel.getSrcBillModel());
		}
		DataGroupCollector collector = DataGroupCollector.create(getServiceContext().getMatchCfg(), 
				getServiceContext().getCtrlInfos());
		// The loaded rules are grouped together with the bills. This needs preLoadData to have
		// filled the rule engine first.
		collector.collect(models, getPrEngine().getAllObjs());
		getServiceContext().getClassfier().loadCollectData(collector);
	}

	/**
	 * 匹配价格规则
	 */
	private void doMatchPriceRule() {
		boolean isMatched = false;
		List<CoupleSettleBillsModel> billInfos = getReqContext().getSupDemBillInfos();
		for (CoupleSettleBillsModel cpModel : billInfos) {
			DynamicObject entrySettleRelation = cpModel.getEntrySettleRelation();
			// When a pair has no relation, the result id stays 0 and the match rests on the bill,
			// supplier and demand alone.
			Long priceRuleId = 0L;
			String matchType = null;
			if(entrySettleRelation != null) {
				priceRuleId = DynamicObjectUtil.getPkValue(entrySettleRelation.getDynamicObject("interorgsettlerule"));
				matchType = entrySettleRelation.getString("pricematchtype");
			}else if(cpModel.getSupBillModel() != null) {
				matchType = "1";
			}else if(cpModel.getDemBillModel() != null) {
				matchType = "2";
			}else {
				matchType = "0";
			}
			MatchArgs prArgs = MatchArgs.buildMatch(getMatchBillModel(cpModel, matchType));
			prArgs.setResultId(priceRuleId);
			prArgs.putAddtionInfo("supplier", cpModel.getSupplierId());
			prArgs.putAddtionInfo("demand", cpModel.getDemandId());
			MatchResult<PriceRuleMatchUnit> prMatchResult = getPrEngine().doMatch(prArgs);
			// A pair with no matching rule is skipped and keeps no rule. The whole request fails
			// only when every pair misses.
			if(!prMatchResult.isMatch()) {
				continue;
			}
			isMatched = true;
			DynamicObject priceRuleObj = prMatchResult.getMatchedUnit().getResultObject();
			cpModel.setPriceRuleObj(priceRuleObj);
			List<CoupleSettleBillEntriesModel> entries = cpModel.getEntries();
			for (CoupleSettleBillEntriesModel cpEntryModel : entries) {
				// Entries not flagged for pricing get no rule entry.
				if(!cpEntryModel.isPricing()) {
					continue;
				}
				MatchArgs preArgs = MatchArgs.buildMatch(getMatchBillModel(cpEntryModel, matchType));
				// The entry match is limited to entries of the rule that was just matched, through
				// its id.
				preArgs.putAddtionInfo("id", prMatchResult.getMatchedUnit().getResultObjId());
				MatchResult<PriceRuleEntryMatchUnit> preMatchResult = getPreEngine().doMatch(preArgs);
				// An entry that matches no rule entry is left unset, and the loop goes on to its
				// siblings.
				if(!preMatchResult.isMatch()) {
					continue;
				}
				cpEntryModel.setPriceRuleEntryObj(preMatchResult.getMatchedUnit().getResultObject());
			}
		}
		if(!isMatched) {
			markPricingFail();
		}
	}
	
	/**
	 * 按匹配类型取用于匹配的单据：1 供应方，2 需求方，其余为源单
	 */
	@SuppressWarnings("rawtypes")
	private ISettleBillModel getMatchBillModel(AbstractCoupleSettleBillsModel<? extends AbstractSettleBillModel> cpModel,
			String matchType) {
		ISettleBillModel matchBillModel = null;
		// Each switch branch may return null when the chosen side has no model. Null or unknown
		// types fall back to the source bill.
		switch (matchType == null ? "0" : matchType) {
		case "1":
			matchBillModel = cpModel.getSupBillModel();
			break;
		case "2":
			matchBillModel = cpModel.getDemBillModel();
			break;
		case "0":
		default:
			matchBillModel = cpModel.getSrcBillModel();
			break;
		}
		return matchBillModel;
	}

	/**
	 * The engine is built lazily on first use and kept for the rest of this action, so loading and
	 * matching share one instance.
	 */
	public PriceRuleMatchEngine getPrEngine() {
		if(prEngine == null) {
			prEngine = PriceRuleMatchEngine.build();
		}
		return prEngine;
	}

	public PriceRuleEntryMatchEngine getPreEngine() {
		if(preEngine == null) {
			preEngine = PriceRuleEntryMatchEngine.build(getServiceContext());
		}
		return preEngine;
	}
	
}
