/*
 * For each source bill that has settlement relations, generates bills from every relation and
 * merges the results per bill. Each relation can produce an optional "to out" bill, before or
 * after its entries, plus a supplier and demand bill for each entry; every bill comes from
 * matching a generate plan entry and running the matched unit. The bill's settle log then decides
 * the outcome: no generation records a reason, partial generation fails the whole bill, and full
 * success queues the couple models and to-out bills on the request context for later write-back.
 * Only doBillGenerateAndLog writes log entries, so the checks in doAction read the log rather than
 * the merged result.
 */
package kd.scmc.ism.business.action.impl;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.business.action.AbstractSettleAction;
import kd.scmc.ism.business.helper.MatchArgsHelper;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.model.args.BillSettleGenResult;
import kd.scmc.ism.common.model.args.GenerateBillArgs;
import kd.scmc.ism.common.model.args.GenerateResult;
import kd.scmc.ism.common.model.log.SettleLogHandler;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.lang.ModelLang;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillsModel;
import kd.scmc.ism.model.bill.impl.PlainDynaObjBillModel;
import kd.scmc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.ism.model.match.engine.impl.GeneratePlanEntryMatchEngine;
import kd.scmc.ism.model.match.entity.MatchArgs;
import kd.scmc.ism.model.match.entity.MatchResult;
import kd.scmc.ism.model.match.unit.impl.GeneratePlanMatchUnit;
import kd.scmc.ism.model.relation.AbstractRelationModel;
import kd.scmc.ism.model.relation.RelationEntryModel;

public class GenerateSettleBillAction extends AbstractSettleAction {

	@Override
	protected boolean isSkipAction() {
		// Also skipped when the request context carries no relations, since doAction would have
		// nothing to generate.
		return super.isSkipAction() 
				|| CommonUtils.mapIsEmpty(getReqContext().getRelations());
	}

	@Override
	protected void doAction() {
		ISMRequestContext reqContext = getReqContext();
		Map<Long, List<AbstractRelationModel>> billToRelations = reqContext.getRelations();
		for (Map.Entry<Long, List<AbstractRelationModel>> entrySets : billToRelations.entrySet()) {
			Long billId = entrySets.getKey();
			BillSettleGenResult allResult = new BillSettleGenResult();
			List<AbstractRelationModel> relations = entrySets.getValue();
			// Relation names are collected only for the no-generation message; a set keeps a
			// repeated name from appearing twice.
			Set<String> relationNums = new HashSet<String>(16);
			for (AbstractRelationModel relModel : relations) {
				// The same result is also stored on the relation model; combine merges it into the
				// running total for this source bill.
				BillSettleGenResult result = doRelationBillGenerate(relModel);
				relationNums.add(relModel.getRelationObj().getString("name"));
				allResult.combine(result);
			}
			// 1. 没有生成
			SettleLogHandler billSettleLog = getReqContext().getLog(entrySets.getKey());
			// An empty data log means no plan matched or produced a result for any relation of
			// this bill, because only successful generations are logged.
			if (billSettleLog.getDataLogInfo().isEmpty()) {
				SettleLogHandler logHandler = getReqContext().getLog(billId);
				// The message lists the relation names, so it shows which relations were tried.
				String failReson = ModelLang.noSettleBillGenerate(relationNums.toString());
				logHandler.setSettleReason(failReson);
				logHandler.logNoGenInfo(relations);
				continue;
			}
			
			// 2. 部分生成 作为整单失败处理
			if (!billSettleLog.isSuccessGenerateAllBills()) {
				// A partly generated bill is failed as a whole, and its couple models and to-out
				// bills are never queued, so nothing is written back for it.
				String failReson = ModelLang.partBillGenerateFail();
				getReqContext().getLog(billId).setSettleReason(failReson);
				reqContext.getOperResult().addFailInfo(billId, failReson);
				continue;
			}
			
			// 3. 把此原单关联的结算单流程收集起来,准备回写原单
			for (CoupleSettleBillsModel cpModel : allResult.getCpModels()) {
				reqContext.addSupDemBillInfo(cpModel);
			}
			
			// 4. 把一单的所有转内部单共同收集起来,准备统一回写
			for (SettleBillModel toOutBill : allResult.getToOutBillModel()) {
				reqContext.addToOutBill(toOutBill);
			}
		}
	}
	
	private BillSettleGenResult doRelationBillGenerate(AbstractRelationModel relModel) {
		BillSettleGenResult bsResult = new BillSettleGenResult();
		// 是否优先生成对内对外单据
		boolean genOutFrist = relModel.isGenOutFrist();
		// The flag picks one of two places for the to-out bill, before or after the entry pairs,
		// so it is generated at most once per relation.
		if (genOutFrist) {
			SettleBillModel toOutBill = doGenToOutBill(relModel);
			bsResult.addToOutModel(toOutBill);
		}
		
		
		// 明细行结算关系规则
		List<RelationEntryModel> relationDetails = relModel.getRelationEntries();
		// In demand-first mode, entries are walked from last to first and the demand bill is built
		// before the supplier bill; entries A, B, C run as C, B, A. Otherwise entries run in list
		// order with the supplier bill first.
		if (relModel.isDemFrist()) {
			for (int i = relationDetails.size(); i > 0; i--) {
				RelationEntryModel relationEntry = relationDetails.get(i - 1);
				
				SettleBillModel demandBill = doGenDemandBill(relModel, relationEntry);
				SettleBillModel supplierBill = doGenSupplierBill(relModel, relationEntry);
				CoupleSettleBillsModel cpModel = createCoupleBillModel(relModel, relationEntry, supplierBill, demandBill);
				
				bsResult.addCpModel(cpModel);
			}
		} else {
			for (RelationEntryModel relationEntry : relationDetails) {
				SettleBillModel supplierBill = doGenSupplierBill(relModel, relationEntry);
				SettleBillModel demandBill = doGenDemandBill(relModel, relationEntry);
				CoupleSettleBillsModel cpModel = createCoupleBillModel(relModel, relationEntry, supplierBill, demandBill);
				bsResult.addCpModel(cpModel);
			}
		}
		
		
		// 是否后生成对内对外单据
		if (!genOutFrist) {
			SettleBillModel toOutBill = doGenToOutBill(relModel);
			bsResult.addToOutModel(toOutBill);
		}
		
		
		// 暂存生成结果, 用于混合业务流程处理
		relModel.setResult(bsResult);
		return bsResult;
	}

	/**
	 * Returns null only when both sides are null; a pair with one side missing is still built with
	 * the other side left null.
	 */
	private CoupleSettleBillsModel createCoupleBillModel(AbstractRelationModel relModel,
			RelationEntryModel relationEntry, SettleBillModel supplierBill, SettleBillModel demandBill) {
		// 全部失败
		if (supplierBill == null && demandBill == null) return null;
		
		CoupleSettleBillsModel cpModel = CoupleSettleBillsModel.build(supplierBill, demandBill);
		cpModel.setSrcBillModel(relModel.getBillModel());
		cpModel.setEntryModel(relationEntry);
		return cpModel;
	}

	/**
	 * 处理明细行价内流程
	 * @param relModel 结算关系模型
	 * @param entrySettleRelation 明细结算关系
	 */
	private SettleBillModel doGenSupplierBill(AbstractRelationModel relModel, RelationEntryModel entrySettleRelation) {
		// An entry without a supplier plan wants no supplier bill; returning null lets the pair
		// hold the demand side only.
		DynamicObject supplierPlan = entrySettleRelation.getObj().getDynamicObject("suppliergenerateplan");
		
		if (supplierPlan == null) {
			return null;
		}
		
		GenerateBillArgs generateBillArgs = GenerateBillArgs.createSupArgs(relModel, entrySettleRelation);
		return doBillGenerateAndLog(supplierPlan, relModel, generateBillArgs);
	}

	
	/**
	 * 处理明细存在价内流程
	 * @param relModel 结算关系模型
	 * @param entrySettleRelation 明细结算关系
	 */
	private SettleBillModel doGenDemandBill(AbstractRelationModel relModel, RelationEntryModel entrySettleRelation) {
		// Mirrors doGenSupplierBill, reading the demand plan from the same entry.
		DynamicObject demandPlan = entrySettleRelation.getObj().getDynamicObject("demandgenerateplan");
		
		if (demandPlan == null) {
			return null;
		}
		
		GenerateBillArgs generateBillArgs = GenerateBillArgs.createDemArgs(relModel, entrySettleRelation);
		return doBillGenerateAndLog(demandPlan, relModel, generateBillArgs);
	}
	
	/**
	 * 处理结算关系存在内部价格
	 * @param relModel 结算关系模型
	 */
	private SettleBillModel doGenToOutBill(AbstractRelationModel relModel) {
		// The to-out plan is set on the relation, not on an entry, so this bill is generated once
		// per relation.
		DynamicObject toOutGenPlan = relModel.getToOutGenPlan();
		if (toOutGenPlan == null) {
			return null;
		}
		
		GenerateBillArgs generateBillArgs = GenerateBillArgs.createToOutArgs(relModel);
		return doBillGenerateAndLog(toOutGenPlan, relModel, generateBillArgs);
	}
	
	/**
	 * Shared by all three generate paths: match the plan against the source bill, run the matched
	 * unit, then log the result.
	 */
	private SettleBillModel doBillGenerateAndLog(DynamicObject genPlan, AbstractRelationModel relModel, GenerateBillArgs genArgs) {
		GeneratePlanEntryMatchEngine matchEngine = getServiceContext().getService(GeneratePlanEntryMatchEngine.class);
		PlainDynaObjBillModel billModel = new PlainDynaObjBillModel(relModel.getBillModel().getObj());
		// The plan's primary key serves as the entry id to match, so only units under this
		// generate plan can match.
		MatchArgs matchArgs = MatchArgsHelper.buildEntryIdMatchArgs(billModel, DynamicObjectUtil.getPkValue(genPlan));
		
		RelationEntryModel entryModel = genArgs.getEntryModel();
		// Entry-level args add the supplier and demand ids as extra match info; args with no entry
		// model are matched on the bill and plan id alone.
		if (entryModel != null) {
			matchArgs.putAddtionInfo("supplier", entryModel.getSupplierId());
			matchArgs.putAddtionInfo("demand", entryModel.getDemandId());
		}
		// 根据单据计划, 匹配生成单据单元
		MatchResult<GeneratePlanMatchUnit> matchResult = matchEngine.doMatch(matchArgs);
		// A miss returns null without a log entry, which later counts toward the empty or partial
		// checks in doAction.
		if (!matchResult.isMatch()) return null;
		
		// 根据单据生成执行, 执行生成单据
		GenerateResult result = matchResult.getMatchedUnit().doGenerate(genArgs, getServiceContext());
		if (result == null) return null;

		// 生成日志记录
		SettleLogHandler log = getReqContext().getLog(relModel.getBillModel().getId());
		log.logInfo(relModel, genArgs, result);
		return result.getBill();
	}

}
