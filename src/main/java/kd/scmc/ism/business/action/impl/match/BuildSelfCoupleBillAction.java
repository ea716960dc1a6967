/*
 * Groups source-bill entries into self-issue-self-receive settlement models, one per combination
 * of bill, supplier org and demand org. The first pass walks each bill that has a settle-judge
 * match result, reads each entry's supplier and demand orgs through the matched unit's field keys,
 * groups entries whose two org ids are both set and differ, and preloads their source bill in the
 * bill assistant. The second pass turns each group into a SelfCoupleSettleBilModel, attaches the
 * preloaded source bill when found, and registers it in the request context.
 */
package kd.scmc.ism.business.action.impl.match;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.ism.business.action.AbstractSettleAction;
import kd.scmc.ism.common.model.assist.MainBillAssistant;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.bill.impl.SelfCoupleSettleBilModel;
import kd.scmc.ism.model.bill.impl.SettleBillEntryModel;
import kd.scmc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.ism.model.match.entity.MatchResult;
import kd.scmc.ism.model.match.unit.impl.SettleJudgeMatchUnit;

public class BuildSelfCoupleBillAction extends AbstractSettleAction {

	@Override
	protected boolean isSkipAction() {
		// Skipped when there are no settle-judge match results, since doAction only iterates
		// those.
		return super.isSkipAction()
				|| CommonUtils.mapIsEmpty(getReqContext().getMatchUnits(SettleJudgeMatchUnit.class));
	}

	@Override
	protected void doAction() {
		Map<String, List<SettleBillEntryModel>> billModels = new HashMap<>(16);
		/**
		 * 循环每个单据的分录，如果供需都是组织的，插入到一个集合中，供需一致但内容不一样的单据，应该生成多个自发自受单
		 */
		Map<Long, MatchResult<?>> judgeUnits = getReqContext().getMatchUnits(SettleJudgeMatchUnit.class);
		MainBillAssistant billAssistant = getServiceContext().getBillAssistant();
		for (Entry<Long, MatchResult<?>> judgeUnitEntry : judgeUnits.entrySet()) {
			Long billId = judgeUnitEntry.getKey();
			MatchResult<?> matchResult = judgeUnitEntry.getValue();
			SettleJudgeMatchUnit settleJudgeUnit = (SettleJudgeMatchUnit) matchResult.getMatchedUnit();

			// 获取单据模型
			SettleBillModel billModel = getReqContext().getSrcBillModel(billId);
			DynamicObject billObj = billModel.getObj();
			List<SettleBillEntryModel> entries = billModel.getEntries();
			for (SettleBillEntryModel entryModel : entries) {
				DynamicObject entryObj = entryModel.getObj();
				// configSupAndDem comes from the bill's matched unit, so it is the same for every
				// entry; when false the whole bill contributes nothing.
				boolean configSupAndDem = settleJudgeUnit.isConfigSupAndDem();
				if (!configSupAndDem) {// 非自发自受，忽略即可
					continue;
				}
				DynamicObject supplier = DynamicObjectUtil.getObject(billObj, entryObj,
						settleJudgeUnit.getSettleOrgKey());
				DynamicObject demand = DynamicObjectUtil.getObject(billObj, entryObj,
						settleJudgeUnit.getOwnerOrgKey());
				boolean isNotOrg = DynamicObjectUtil.checkIsNotOrg(supplier, demand);
				if (isNotOrg) {// 非组织，忽略即可
					continue;
				}
				Long supplierId = DynamicObjectUtil.getPkValue(supplier);
				Long demandId = DynamicObjectUtil.getPkValue(demand);
				// Entries whose supplier and demand ids are equal, or either is unset, are not
				// grouped.
				if (CommonUtils.idIsNotNull(supplierId) && CommonUtils.idIsNotNull(demandId)
						&& !supplierId.equals(demandId)) {// 自发自受，内部供需或外部供需，都需要生成单据
					// Example: bill 100 with supplier 1 and demand 2 gives key "100-1-2"; every
					// entry of bill 100 with that pair joins one list, so a bill with two
					// different pairs yields two models.
					String buildKey = buildKey(billId, supplierId, demandId);
					CommonUtils.mapGetListValue(billModels, buildKey).add(entryModel);
					// 获取来源单据，预加载
					String srcBillEntity = (String) billModel.getValue("srcbillentity");
					Long srcBillId = (Long) billModel.getValue("srcbillid");
					// Preloading here lets the second pass fetch the source bill through
					// getMainBillObj; it runs once per qualifying entry, so one source bill can be
					// requested several times.
					billAssistant.preLoadData(srcBillEntity, srcBillId);
				}
			}
		}

		for (Entry<String, List<SettleBillEntryModel>> billInfos : billModels.entrySet()) {
			SettleBillModel headModel = null;
			Long tempId = null;
			List<Long> entryIds = new ArrayList<>(16);
			List<SettleBillEntryModel> entris = billInfos.getValue();
			for (SettleBillEntryModel entryModel : entris) {
				// Every entry in a group comes from the same source bill, so the head model and
				// the id taken from the first entry stand for the whole group.
				if (headModel == null) {
					headModel = entryModel.getBillModel();
					tempId = entryModel.getId();// 用任意一条分录ID作为唯一标识
				}
				entryIds.add(entryModel.getId());
			}
			String key = billInfos.getKey();
			Long supId = getSupIdFromKey(key);
			Long demId = getDemIdFromKey(key);
			// 构造自发自受模型
			SelfCoupleSettleBilModel cpModel = SelfCoupleSettleBilModel.buildSingle(headModel, entryIds);

			// 关联上供需关系
			cpModel.setId(tempId);
			// Supplier and demand ids are parsed back out of the group key rather than carried
			// over from the first pass.
			cpModel.setSupplierId(supId);
			cpModel.setDemandId(demId);

			// 来源单据模型从 billAssistant 获取
			String srcBillEntity = (String) cpModel.getValue("srcbillentity");
			Long srcBillId = (Long) cpModel.getValue("srcbillid");
			// The source bill is attached only when entity and id are both present and the
			// assistant returns a model; otherwise cpModel is registered without one.
			if (StringUtils.isNotEmpty(srcBillEntity) && CommonUtils.idIsNotNull(srcBillId)) {
				SettleBillModel billModel = billAssistant.getMainBillObj(srcBillEntity, srcBillId);
				if (billModel != null) {
					cpModel.setSrcBillModel(billModel);
				}
			}
			getReqContext().addSupDemBillInfo(cpModel);
		}

	}

	/**
	 * Joins the ids with hyphens as bill-supplier-demand; getSupIdFromKey and getDemIdFromKey read
	 * positions 1 and 2 of this format.
	 */
	private String buildKey(Long billId, Long supId, Long demId) {
		StringBuilder strs = new StringBuilder();
		strs.append(billId);
		strs.append("-");
		strs.append(supId);
		strs.append("-");
		strs.append(demId);
		return strs.toString();
	}
	
	/**
	 * Returns 0 for a null or empty key.
	 */
	public Long getSupIdFromKey(String key) {
		if (StringUtils.isNotEmpty(key)) {
			return Long.valueOf(key.split("-")[1]);
		}
		return 0L;
	}
	
	public Long getDemIdFromKey(String key) {
		if (StringUtils.isNotEmpty(key)) {
			return Long.valueOf(key.split("-")[2]);
		}
		return 0L;
	}
}
