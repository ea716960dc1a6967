/*
 * Marks bills as not settled by adding a "nosettle" fail info, keyed by bill id, to the operation
 * result. The decision uses the settlement-judgement match stored earlier for each source bill.
 * Each bill's entries are checked in order against the rules the matched unit enables: a
 * settlement-relation field that resolves to an object, or supplier and demand organisations that
 * are both set and differ. The first entry meeting either rule records the mark and ends that
 * bill's loop, so this action adds at most one mark per bill.
 */
package kd.scmc.ism.business.action.impl.vali;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.business.action.AbstractSettleAction;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.bill.impl.SettleBillEntryModel;
import kd.scmc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.ism.model.mapcfg.fieldinfo.BillFieldInfo;
import kd.scmc.ism.model.match.entity.MatchResult;
import kd.scmc.ism.model.match.unit.impl.SettleJudgeMatchUnit;

/**
 * 组织间结算校验
 */

public class ValidateSettleAction extends AbstractSettleAction {

	@Override
	protected boolean isSkipAction() {
		// Besides the base-class condition, the action is skipped when the context holds no source
		// bill models.
		return super.isSkipAction() || CommonUtils.collectionIsEmpty(getReqContext().getSrcBillModels());
	}

	@Override
	protected void doAction() {

		ISMRequestContext reqContext = getReqContext();
		Collection<SettleBillModel> srcBillModels = reqContext.getSrcBillModels();
		// 获取结算关系匹配数据
		Map<Long, MatchResult<?>> judgeUnits = reqContext.getMatchUnits(SettleJudgeMatchUnit.class);

		for (SettleBillModel billModel : srcBillModels) {

			Long billId = billModel.getId();
			DynamicObject billObj = billModel.getObj();

			// Expects a stored match result for every source bill id; the matched unit decides
			// which of the two rules below apply.
			SettleJudgeMatchUnit settleJudgeUnit = (SettleJudgeMatchUnit) judgeUnits.get(billId).getMatchedUnit();

			List<SettleBillEntryModel> entries = billModel.getEntries();

			for (SettleBillEntryModel entryModel : entries) {

				DynamicObject entryObj = entryModel.getObj();

				// 逻辑一：配置了结算关系字段
				if (settleJudgeUnit.isConfigSettleRelation()) {
					// 只要扩展属性存在，且存在一定的值，则判定为需要结算
					DynamicObject relationObj = getObject(billObj, entryObj, settleJudgeUnit.getSettleRelationKey());
					if (relationObj != null) {
						// 记录未结算，不再处理该单据的其余明细
						reqContext.getOperResult().addFailInfo(billId, "nosettle");
						break;
					}
				}
				// 逻辑二：配置了供应组织与需求组织
				if (settleJudgeUnit.isConfigSupAndDem()) {
					DynamicObject supplier = getObject(billObj, entryObj, settleJudgeUnit.getSettleOrgKey());
					DynamicObject demand = getObject(billObj, entryObj, settleJudgeUnit.getOwnerOrgKey());

					// 不是组织时，跳过该明细
					if (DynamicObjectUtil.checkIsNotOrg(supplier, demand)) {
						// continue moves on to the next entry; rule one has already been checked
						// for this entry by this point.
						continue;
					}

					Long supplierId = DynamicObjectUtil.getPkValue(supplier);
					Long demandId = DynamicObjectUtil.getPkValue(demand);

					// A missing id on either side leaves the bill unmarked; only two present and
					// different ids, an inter-org bill, mark it "nosettle" (not settled).
					if (CommonUtils.idIsNotNull(supplierId) && CommonUtils.idIsNotNull(demandId)
							&& !supplierId.equals(demandId)) {
						// 供应组织与需求组织不同，记录未结算，不再处理该单据的其余明细
						reqContext.getOperResult().addFailInfo(billId, "nosettle");
						break;
					}
				}
			}
		}

	}

	/**
	 * Resolves the configured field from the bill head or entry as an object. When no field is
	 * configured it returns null, which rule one treats as having no relation.
	 */
	private DynamicObject getObject(DynamicObject bill, DynamicObject entry, BillFieldInfo fieldInfo) {
		if (fieldInfo == null) {
			return null;
		}

		return (DynamicObject) fieldInfo.getValue(bill, entry);
	}

}
