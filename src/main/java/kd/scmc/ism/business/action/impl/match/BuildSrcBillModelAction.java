/*
 * Loads full source bill objects for every bill that has a settle-judge match and registers each
 * as a SettleBillModel in the request context. Bills are grouped by the entity type of their
 * matched unit; a type present in the mapping configuration is loaded in one query, with a field
 * list built from mapping source fields, judge fields, the main org field and plan-condition
 * fields. Every bill of an unmapped type is recorded as a failure instead. The action depends on
 * judge match results already being in the context and is skipped without them.
 */
package kd.scmc.ism.business.action.impl.match;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.ism.business.action.AbstractSettleAction;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.lang.MServiceLang;
import kd.scmc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.ism.model.mapcfg.SettleBillMapCfg;
import kd.scmc.ism.model.mapcfg.fieldinfo.BillFieldInfo;
import kd.scmc.ism.model.match.engine.impl.GeneratePlanEntryMatchEngine;
import kd.scmc.ism.model.match.engine.impl.SettleJudgeMatchEngine;
import kd.scmc.ism.model.match.entity.MatchResult;
import kd.scmc.ism.model.match.unit.impl.SettleJudgeMatchUnit;

public class BuildSrcBillModelAction extends AbstractSettleAction {

	@Override
	protected boolean isSkipAction() {
		return super.isSkipAction()
				|| CommonUtils.mapIsEmpty(getReqContext().getMatchUnits(SettleJudgeMatchUnit.class));
	}

	@Override
	protected void doAction() {
		Map<Long, MatchResult<?>> judgeUnits = getReqContext().getMatchUnits(SettleJudgeMatchUnit.class);
		// Grouping by entity type lets each type be loaded with a single query.
		Map<String, Set<Long>> transToBillMapIds = transToBillMapIds(judgeUnits);

		for (Entry<String, Set<Long>> entry : transToBillMapIds.entrySet()) {
			String billEntityType = entry.getKey();
			Set<Long> billIds = entry.getValue();
			// 构建查询过滤字段
			boolean contain = getServiceContext().getMapCfg().isContain(billEntityType);
			if (contain) {
				Set<String> allSrcField = buildSourceQueryFields(billEntityType);
				buildModel(billEntityType, billIds, allSrcField);
			} else {
				// Each bill of an unmapped type gets its own failure entry, naming the type.
				for (Long billId : billIds) {
					getReqContext().getOperResult().addFailInfo(billId, MServiceLang.billNotConfigMapping(billEntityType));
				}
			}

		}
	}

	/**
	 * Keys bill ids by the entity type of their matched judge unit, so bills of one type end up in
	 * one set.
	 */
	private Map<String, Set<Long>> transToBillMapIds(Map<Long, MatchResult<?>> judgeUnits) {
		Map<String, Set<Long>> billMapIds = new HashMap<>(16);
		for (Entry<Long, MatchResult<?>> judgeEntry : judgeUnits.entrySet()) {
			Long billId = judgeEntry.getKey();
			SettleJudgeMatchUnit value = (SettleJudgeMatchUnit) judgeEntry.getValue().getMatchedUnit();
			CommonUtils.mapGetSetValue(billMapIds, value.getBillEntityType()).add(billId);
		}
		return billMapIds;
	}

	private void buildModel(String billEntityType, Set<Long> billIds, Set<String> allSrcField) {
		SettleBillMapCfg mapCfg = getServiceContext().getMapCfg();
		// Only the selected fields are populated on the loaded objects, so any field later read
		// from the model must be in allSrcField; ids with no stored bill yield no model and no
		// failure.
		DynamicObject[] matchBills = BusinessDataServiceHelper.load(billEntityType, CommonUtils.transToStr(allSrcField),
				new QFilter("id", "in", billIds).toArray());
		for (DynamicObject bill : matchBills) {
			SettleBillModel billModel = SettleBillModel.build(bill, mapCfg);
			getReqContext().addSrcBillModel(billModel);
		}
	}

	private Set<String> buildSourceQueryFields(String billEntityType) {
		// 必须做映射
		SettleBillMapCfg mapCfg = getServiceContext().getMapCfg();

		Set<String> fields = new HashSet<>(16);
		// id is always selected, even when the mapping lists no fields.
		fields.add("id");// ID必填

		// 映射的来源字段
		Map<String, BillFieldInfo> map = mapCfg.getBillFieldInfoMap(billEntityType);
		if (CommonUtils.mapIsNotEmpty(map)) {
			for (BillFieldInfo fieldInfo : map.values()) {
				String selectField = fieldInfo.getSrcBillFieldKey();
				fields.add(selectField);
			}
		}

		// 供需关系的判断字段
		SettleJudgeMatchEngine judgeMatchEngine = getServiceContext().getService(SettleJudgeMatchEngine.class);
		Set<String> judgeFields = judgeMatchEngine.getJudgeFields(billEntityType);
		if (CommonUtils.collectionIsNotEmpty(judgeFields)) {
			fields.addAll(judgeFields);
		}

		MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(billEntityType);
		// 主业务组织字段
		String mainOrg = dataEntityType.getMainOrg();
		// The entity's main business org field is added for every type, whatever the mapping
		// holds.
		fields.add(mainOrg);

		// 获取计划条件设置中的字段
		GeneratePlanEntryMatchEngine gpeMatchEngine = getServiceContext()
				.getService(GeneratePlanEntryMatchEngine.class);
		Set<String> conditionFields = gpeMatchEngine.getConditionFields(billEntityType);
		if (CommonUtils.collectionIsNotEmpty(conditionFields)) {
			fields.addAll(conditionFields);
		}

		// 采购入库单、委外采购入库单需查询基本数量和基本单位
		if ("im_purinbill".equals(billEntityType)
				|| "im_ospurinbill".equals(billEntityType)) {
			fields.add("billentry.baseqty");
			fields.add("billentry.baseunit");
		}
		return fields;
	}
}
