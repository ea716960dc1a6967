/*
 * Resolves which target bills were generated from given source bills, using settle-log records,
 * and also loads the bills named in execution sequences. Logs are fetched by log id or by source
 * bill id through SettleLogHelper. getBillInfoMapBySettleLog then walks each log's entry rows and
 * groups the target bill ids by bill entity number. It runs one BillBusinessHelper query per
 * entity and writes the loaded bills back into a nested map keyed by source id.
 * getBillInfosByBillExecSeq uses the same group-then-query steps but returns a flat map with no
 * source layer.
 */
package kd.scmc.ism.business.helper;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.trace.TraceSpan;
import kd.bos.trace.Tracer;
import kd.scmc.ism.common.model.entity.BillExecSequence;
import kd.scmc.ism.common.model.entity.BillExecuteInfo;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;

public class InterOrgBizHelper {
	/**
	 * @see InterOrgBizHelper#getBillSettleLogInfoBySrcBillIds(Collection)
	 */
	@Deprecated
	public static Map<Long, Map<Long/* 目标单id */, DynamicObject/* 目标单据 */>> getBillSettleLogInfo(String billtype,
			List<Long> billIds) {
		// The billtype argument is not used; the lookup goes purely by source bill id.
		return getBillSettleLogInfoBySrcBillIds(billIds);
	}

	/**
	 * 获取每个单据对应的
	 * 
	 * @return <源头单Id,<目标单据Id,目标单据>>
	 */
	public static Map<Long, Map<Long/* 目标单id */, DynamicObject/* 目标单据 */>> getBillSettleLogInfoByLogIds(
			Collection<Long> logIds) {
		// This filters on the log's own primary key, not on sourceid, so the outer keys of the
		// result are the source ids found inside those logs.
		DynamicObject[] successLogs = SettleLogHelper.getSimpleLogInfo(new QFilter("id", "in", logIds));
		return getBillInfoMapBySettleLog(successLogs);
	}

	/**
	 * @return <源头单Id,<目标单据Id,目标单据>>
	 */
	@Deprecated
	public static Map<Long, Map<Long/* 目标单id */, DynamicObject/* 目标单据 */>> getBillSettleLogInfoBySrcBillIds(
			Collection<Long> billIds) {
		// Every requested source id is first put with a null value, so a caller can tell a bill
		// with no matching log (key present, value null) from an id it never asked about; putAll
		// later replaces only the ids that had logs.
		Map<Long, Map<Long/* 目标单id */, DynamicObject/* 目标单据 */>> settleLogInfos = new HashMap<>(billIds.size());
		try (TraceSpan trace = Tracer.create("InterOrgBizHelper", "getBillSettleLogInfoBySrcBillIds(billIds)");) {
			for (Long billId : billIds) {
				settleLogInfos.put(billId, null);
			}
			// 1.查询所有生单成功的生单日志
			DynamicObject[] successLogs = SettleLogHelper.getSimpleLogInfo(new QFilter("sourceid", "in", billIds));
			// 2.查询成功的所有生单单据<源头单据id,生单id,生单单据>
			Map<Long, Map<Long/* 目标单id */, DynamicObject/* 目标单据 */>> logInfoMaps = getBillInfoMapBySettleLog(
					successLogs);
			settleLogInfos.putAll(logInfoMaps);
		}
		return settleLogInfos;
	}

	/** 解析从数据库查出来的日志信息, 查询生单数据 */
	private static Map<Long, Map<Long/* 目标单id */, DynamicObject/* 目标单据 */>> getBillInfoMapBySettleLog(
			DynamicObject... settleLogs) {
		Map<Long, Map<Long/* 目标单id */, DynamicObject/* 目标单据 */>> settleLogInfos = new HashMap<>(64);

		// A null or empty array returns an empty map without querying.
		if (CommonUtils.arrayIsEmpty(settleLogs))
			return settleLogInfos;

		Map<String, List<Long>> billEntityToSettleBill = new HashMap<>(64);
		for (DynamicObject logInfo : settleLogs) {
			Long billId = logInfo.getLong("sourceid");

			DynamicObjectCollection logEntries = logInfo.getDynamicObjectCollection("entryentity");
			// Entries are added to this inner map below and filled in by the final loop, so it
			// must be the map held in settleLogInfos under billId for those values to reach the
			// result.
			Map<Long/* 目标单id */, DynamicObject/* 目标单据 */> billInfos = CommonUtils
					.mapGetLinkedMapValue(settleLogInfos, billId);

			for (DynamicObject logEntry : logEntries) {
				long settleBillId = logEntry.getLong("settlebillid");
				// Each entry row must reference a settle bill type; a missing one fails here with
				// a NullPointerException.
				String billentity = logEntry.getDynamicObject("settlebilltype").getString("number");
				List<Long> entityBillIds = CommonUtils.mapGetListValue(billEntityToSettleBill, billentity);
				entityBillIds.add(settleBillId);
				// This null is a placeholder until the batched per-entity query below supplies the
				// bill.
				billInfos.put(settleBillId, null);
			}
		}
		Map<Long/* 目标单id */, DynamicObject/* 目标单据 */> queryedBills = new HashMap<>(64);
		for (Map.Entry<String/* billentity */, List<Long>/* ids */> settleBillEntry : billEntityToSettleBill
				.entrySet()) {
			String entityName = settleBillEntry.getKey();
			// TODO 查询单据要做优化, 应该先查出所有的单据, 然后再逐一匹配.
			DynamicObject[] billObjs = BillBusinessHelper.getSimpleBillInfo(entityName, settleBillEntry.getValue());
			for (DynamicObject billObj : billObjs) {
				// Bills from all entities go into one map keyed by primary key, so each
				// placeholder can be resolved without knowing its entity.
				queryedBills.put(DynamicObjectUtil.getPkValue(billObj), billObj);
			}
		}

		// For example, source 10 with targets {100, 101}, where only 100 came back from the
		// queries, ends as {10 → {100=bill, 101=null}}; targets that were not found stay null.
		for (Map<Long, DynamicObject> allObj : settleLogInfos.values()) {
			for (Map.Entry<Long, DynamicObject> obj : allObj.entrySet()) {
				obj.setValue(queryedBills.get(obj.getKey()));
			}
		}
		return settleLogInfos;
	}

	public static Map<Long/* 目标单id */, DynamicObject/* 目标单据 */> getBillInfosByBillExecSeq(
			Collection<BillExecSequence> billExecSeqs) {

		// A null or empty input returns a new empty map and runs no query.
		if (CommonUtils.collectionIsEmpty(billExecSeqs))
			return new HashMap<>(0);

		Map<String, List<Long>> billEntityToSettleBill = new HashMap<>(64);
		for (BillExecSequence billExecSeq : billExecSeqs) {
			List<BillExecuteInfo> billExecuteInfos = billExecSeq.getAllExecSequence();
			for (BillExecuteInfo billExecuteInfo : billExecuteInfos) {
				long settleBillId = billExecuteInfo.getBillId();
				String billentity = billExecuteInfo.getBillEntityType();
				List<Long> entityBillIds = CommonUtils.mapGetListValue(billEntityToSettleBill, billentity);
				// An id that appears in several sequences is added to the list more than once, but
				// the result map keeps only one entry per id.
				entityBillIds.add(settleBillId);
			}
		}
		Map<Long/* 目标单id */, DynamicObject/* 目标单据 */> queryedBills = new HashMap<>(64);
		for (Map.Entry<String/* billentity */, List<Long>/* ids */> settleBillEntry : billEntityToSettleBill
				.entrySet()) {
			String entityName = settleBillEntry.getKey();
			// TODO 查询单据要做优化, 应该先查出所有的单据, 然后再逐一匹配.
			DynamicObject[] billObjs = BillBusinessHelper.getSimpleBillInfo(entityName, settleBillEntry.getValue());
			for (DynamicObject billObj : billObjs) {
				queryedBills.put(DynamicObjectUtil.getPkValue(billObj), billObj);
			}
		}
		// Ids that no query returned are absent from this flat map, not mapped to null.
		return queryedBills;
	}
}
