/*
 * Implements the settlement service mostly by delegating to model classes. SettleBillGenerator and
 * SettleBillDeleter create and remove settlement bills, and SettleBillChecker and a batched
 * SettleValidateExcutor validate bills. The settle log, conversion-rule and settlement-relation
 * tables are queried directly. Generation and deletion results are turned into maps through
 * SettleOperResult.toMapInfo, and failures in generateOutBill are returned as fail results built
 * by ResultInfoHelper. The deprecated single-bill methods wrap one bill id in a list and call the
 * batch methods, so both paths share one implementation.
 */
package kd.scmc.ism.mservice.settlebill;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.ism.business.helper.BillBusinessHelper;
import kd.scmc.ism.business.helper.BotpPushHepler;
import kd.scmc.ism.business.helper.ResultInfoHelper;
import kd.scmc.ism.business.helper.SettleBillQueryHelper;
import kd.scmc.ism.business.helper.SettleLogHelper;
import kd.scmc.ism.business.helper.filter.CommonFilterHelper;
import kd.scmc.ism.common.model.IsmBizContext;
import kd.scmc.ism.common.model.settlebill.SettleBillChecker;
import kd.scmc.ism.common.model.settlebill.SettleBillDeleter;
import kd.scmc.ism.common.model.settlebill.SettleBillGenerator;
import kd.scmc.ism.common.result.SettleOperResult;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.common.utils.OperationUtil;
import kd.scmc.ism.lang.MServiceLang;
import kd.scmc.ism.lang.ModelLang;
import kd.scmc.ism.model.batexec.BizBatchProcessor;
import kd.scmc.ism.model.batexec.handle.impl.SettleValidateExcutor;
import kd.scmc.ism.mservice.api.SettleBillService;

/**
 * <b>组织间结算 微服务接口业务实现类</b><br/>
 */
public class SettleBillServiceImpl implements SettleBillService {
	/**
	 * Batch size passed to BizBatchProcessor for each entity type in validateSettle(Map).
	 */
	private static final Integer BATCH_SIZE = 1000;
	private final static Log log = LogFactory.getLog(SettleBillServiceImpl.class);
	
	/**
	 * Result keys of validateSettle(Map): bills that must settle and are not settled yet, and bills
	 * whose settlement check failed.
	 */
	public static final String NOSETTLE = "nosettle";
	public static final String SETTLEFAIL = "settlefail";

	
	/**
	 * 单据类型为空时返回null，否则返回空集合
	 */
	@Override
	public Set<Object> batchCanGenerateSettleBill(List<Long> billIds, String bizEntityType) {
		log.info("组织间结算：batchCanGenerateSettleBill:【" + bizEntityType + "】 ids:【" + billIds + "】");
		if (StringUtils.isBlank(bizEntityType)) {
			return null;
		}
		// The set returned here is always empty, only sized from billIds; a null list fails with a
		// NullPointerException after the log line.
		return new HashSet<>(billIds.size());
	}

	/**
	 * 批量生成结算单，返回生成结果
	 * 
	 * @param billType
	 *            单据类型
	 */
	@Override
	public Map<String, Object> batchGenerateSettleBill(List<Long> billIds, String billType) {
		// Same generator and flag as the transactional step in InterSettleECService, so both
		// routes go through the same generation code.
		SettleBillGenerator generator = new SettleBillGenerator(true);
		SettleOperResult result = generator.generate(billType, billIds);
		return result.toMapInfo();
	}

	/**
	 * 按源单删除结算单
	 */
	@Override
	public Map<String, Object> batchDeleteSettleBill(List<Long> billIds, String billType) {
		// Deletion is keyed only by the source bill ids; billType is not passed on, so any type
		// value gives the same outcome.
		SettleBillDeleter deleter = new SettleBillDeleter();
		SettleOperResult result = deleter.executeDeleteBySourceBills(billIds);
		return result.toMapInfo();
	}

	/** 获取单据的组织间结算单信息 */
	@Override
	public Map<String, Set<Object>> getGenerateSettleBill(Object billId, String bizEntityType) {

		// billId must be a Long, or the cast throws; the result is null when the bill has no
		// success log, because only such bills appear in the batch map.
		return getGenerateSettleBills(Collections.singletonList((Long) billId), bizEntityType).get(billId);
	}

	/** 获取多个的单据的组织间结算单信息 */
	@Override
	public Map<Long, Map<String, Set<Object>>> getGenerateSettleBills(List<Long> billIds, String bizEntityType) {
		// Only bills with a successful settle log are looked up; bills without one are absent from
		// the returned map, not mapped to an empty value.
		Map<Long, DynamicObject> logs = SettleLogHelper.getSuccessLogByBillIds(billIds);
		Map<Long,Map<String,Set<Object>>> settleBills = new HashMap<>(logs.size());
		if(CommonUtils.mapIsEmpty(logs)){
			return settleBills;
		}
		// The loop variable shadows the static logger; here log is a settle log row whose sourceid
		// becomes the map key.
		for (DynamicObject log : logs.values()) {
			Map<String,Set<Object>> settleBill = SettleLogHelper.getGenerateBillsFromLog(log);
			settleBills.put(log.getLong("sourceid"), settleBill);
		}
		return settleBills;
	}

	/** 根据单据查询结算单信息 */
	@Override
	public List<Map<String, Object>> getAllSettleBillBySingle(Object billId) {
		return SettleBillQueryHelper.getAllSettleBillBySingle(billId);
	}

	/** 根据单据id、分录id查询结算单信息 */
	@Override
	public List<Map<String, Object>> getAllSettleBillBySingle(Object billId, Set<Object> entryIds) {
		return SettleBillQueryHelper.getAllSettleBillBySingle(billId, entryIds);

	}

	/**
	 * 重新生成出账单
	 */
	@Override
	public Map<String, Object> generateOutBill(Long logId, String botpId) {
		// logId is matched against the log's sourceid, and only logs with createstatus A that have
		// an entry flagged iscreat qualify; queryOne yields one row, so a single relation id is
		// carried into the push.
		QFilter logfilter = new QFilter("sourceid", "=", logId)
				.and("createstatus", "=", "A")
				.and("entryentity.iscreat", "=", Boolean.TRUE)
				;
		DynamicObject log = QueryServiceHelper.queryOne("ism_settlelog",
				"sourcetype,sourceid, entryentity.settlerelation as relationId",
				logfilter.toArray());

		if (log == null) {
			return ResultInfoHelper.buildFailResult(MServiceLang.noSettleBillLogToGenOutBill());
		}

		// The target entity comes from the conversion rule whose id is botpId, the rule id of the
		// push below.
		DynamicObject botpRule = QueryServiceHelper.queryOne("botp_crlist", "targetentitynumber",
				new QFilter("id", "=", botpId).toArray());

		if (botpRule == null) {
			return ResultInfoHelper.buildFailResult(MServiceLang.noConvertRuleToGenOutBill());
		}

		PushArgs botp = new PushArgs();
		botp.setSourceEntityNumber(log.getString("sourcetype"));
		botp.setTargetEntityNumber(botpRule.getString("targetentitynumber"));
		// The selected row is the log's source bill, and the log entry's settlement relation
		// reaches the conversion as the custom parameter settleRelation.
		botp.setSelectedRows(Collections.singletonList(new ListSelectedRow(log.getLong("sourceid"), true)));
		botp.setRuleId(botpId);
		botp.addCustomParam("settleRelation", log.getString("relationId"));

		ConvertOperationResult convertResult = BotpPushHepler.push(botp);
		if (!convertResult.isSuccess()) {
			return ResultInfoHelper.buildFailResult(ModelLang.botpPushFail(convertResult, botpId));
		}

		List<DynamicObject> outBills = BotpPushHepler.getTargetObjectWithRefence(convertResult);

		// A successful push that produced no target bill is still reported as a failure.
		if (outBills == null || outBills.size() == 0) {
			return ResultInfoHelper.buildFailResult(ModelLang.botpConfigFail(convertResult, botpId));
		}

		// Only the first target bill is kept; it gets a fresh global id and a billno of an
		// asterisk plus its code number, so if getCodeNumber returns OB001 the billno is *OB001.
		DynamicObject outBill = outBills.get(0);
		outBill.set("id", DB.genGlobalLongId());
		outBill.set("billno", "*" + DynamicObjectUtil.getCodeNumber(outBill));
		BillBusinessHelper.handleBillCurInfo(outBill, IsmBizContext.create());
		callBillSerice(outBill);
		return ResultInfoHelper.buildSuccessResult();
	}

	/**
	 * Submits the new bill, then audits it by id with the same callback option; the audit finds
	 * the bill through the id set in generateOutBill, so that id must be assigned before this
	 * call.
	 */
	private void callBillSerice(DynamicObject toOutBill) {
		OperateOption option = OperationUtil.getBackCallsOption();
		OperationUtil.invokeOperation(new DynamicObject[] { toOutBill }, "submit", option);
		OperationUtil.invokeOperationById(//
				toOutBill.getDataEntityType().getName(), //
				new Object[] { toOutBill.getLong("id") }, //
				"audit", option);
	}

	/** 调用此接口前，请务必先构建好结算关系匹配条件【SettleBillContext#setMatchConditons】 */
	@SuppressWarnings("unchecked")
	@Override
	public Set<Long> getMatchedSettleRelation(Long supplierId, Long demandId, Map<String, Object> matchConditons) {
		// Starts from the common filter and narrows by supplier as settleorg and demander as owner
		// only when those ids are set.
		QFilter filter = CommonFilterHelper.getAllFilter();
		if (CommonUtils.idIsNotNull(supplierId)) {
			filter.and("settleorg", "=", supplierId);
		}
		if (CommonUtils.idIsNotNull(demandId)) {
			filter.and("owner", "=", demandId);
		}
		// Each row pairs a relation id with one of its match-condition entries, so a relation with
		// several conditions appears in several rows.
		DynamicObjectCollection results = QueryServiceHelper.query("ism_settlerelations",
				"id, " //
						+ "matchconditions.conditiondimkey, " //
						+ "matchconditions.conditionvaluestr_tag", //
				filter.toArray());

		Set<Long> queryedIds = new HashSet<>(results.size());
		Set<Long> noMatchIds = new HashSet<>(results.size());
		// A relation is dropped if any of its rows names a dimension present in matchConditons
		// whose value is outside that row's allowed set; dimensions missing from matchConditons
		// pass. Example: rows (7, customer, [1,2]) and (7, material, [5]) with conditions
		// {customer=3, material=5} drop relation 7.
		for (DynamicObject result : results) {
			long pkid = result.getLong("id");
			queryedIds.add(pkid);
			String dimkey = result.getString("matchconditions.conditiondimkey");
			if(StringUtils.isNotEmpty(dimkey) && CommonUtils.mapIsNotEmpty(matchConditons)) {
				Long value = (Long) matchConditons.get(dimkey);
				HashSet<Long> keys = (HashSet<Long>) SerializationUtils.fromJsonString(
						result.getString("matchconditions.conditionvaluestr_tag"),
						Set.class);
				if (value != null && !keys.contains(value)) {
					noMatchIds.add(pkid);
				}
			}
			
		}
		// Removal waits until after the loop because another row of the same relation would add
		// its id back to queryedIds.
		if (!noMatchIds.isEmpty()) {
			queryedIds.removeAll(noMatchIds);
		}
		return queryedIds;
}
	
	/** 以单据类型为键返回传入的单据ID */
	@Override
	public Map<String, Set<Long>> validateSettle(String entity, Set<Long> billIds) {
		// No check is run: the ids come back unchanged under the entity type key.
		return Collections.singletonMap(entity, billIds);
	}
	
	/** 批量处理结算校验 - 执行校验
	 * @param entityMap 单据类型 - 单据主ID列表
	 * @return 校验结果，键为NOSETTLE、SETTLEFAIL
	 */
	@Override
	public Map<String, Set<Long>> validateSettle(Map<String,Set<Long>> entityMap){
		// Both keys are present in the result even when no bill falls into them.
		Map<String, Set<Long>> results = new HashMap<>(2);
		results.put(NOSETTLE, new HashSet<>(16));
		results.put(SETTLEFAIL, new HashSet<>(16));
		Set<Long> billIds;
		for (Map.Entry<String, Set<Long>> entrySet : entityMap.entrySet()) {
			billIds = entrySet.getValue();
			// A new processor and executor are built per entity type, so each type's ids are
			// validated by an executor created for that type.
			BizBatchProcessor<Long, Map<String, Set<Long>>> batchProcessor = 
						new BizBatchProcessor<>(new SettleValidateExcutor(entrySet.getKey()), BATCH_SIZE);
			batchProcessor.addAllAndExec(billIds);
			List<Map<String, Set<Long>>> doProcess = batchProcessor.doProcess();
			// Merges every batch's result sets into the set under the same key, so ids from all
			// entity types end up in one set per key.
			for (Map<String, Set<Long>> processResult : doProcess) {
				for (Map.Entry<String,Set<Long>> resultEntry : processResult.entrySet()) {
					CommonUtils.mapGetSetValue(results, resultEntry.getKey()).addAll(resultEntry.getValue());
				}
			}
		}
		return results;
	}
	
	
	/** 按单据ID进行组织间结算校验，返回校验失败的单据及原因 */
	@Override
	public Map<Long,String> checkCanSettleByIds(String entityName,Set<Long> billIds){
		// Loads the full bills of the given type so that both check entry points pass
		// DynamicObjects to the same checker.
		MainEntityType entityType = MetadataServiceHelper.getDataEntityType(entityName);
		DynamicObject[] bills = BusinessDataServiceHelper.load(
				billIds.toArray(new Object[billIds.size()]), entityType);
		return checkCanSettleByDynamicObjects(Arrays.asList(bills));
	}
	
	/** 通过动态实体列表进行结算校验 */
	@Override
	public Map<Long,String> checkCanSettleByDynamicObjects(List<DynamicObject> bills){
		SettleBillChecker checker = new SettleBillChecker();
		SettleOperResult operResult = checker.check(bills);
		// Success yields an empty map; otherwise the checker's failure reasons are returned keyed
		// by id.
		if(operResult.isSuccess()) {
			return new HashMap<>();
		}
		return operResult.getFailReasons();
	}
	

	@Override
	@Deprecated
	public List<DynamicObject> canGenerateSettleBill(DynamicObject dynamicObject) {
		// Always returns an empty list.
		return new ArrayList<>();
	}
	
	/** @deprecated 使用{@link SettleBillService#batchGenerateSettleBill(List, String)}代替 */
	@Override
	@Deprecated
	public Map<String, Object> generateSettleBill(DynamicObject bill) {
		// A null bill gives a fail result here, while deleteSettleBill just returns.
		if (bill == null) {
			return ResultInfoHelper.buildFailResult(MServiceLang.curBillIsNotAllowNull());
		}
		String billType = bill.getDataEntityType().getName();
		List<Long> billIds = Collections.singletonList(bill.getLong("id"));
		return batchGenerateSettleBill(billIds, billType);
	}

	/** @deprecated 使用{@link SettleBillService#batchDeleteSettleBill(List, String)}代替 */
	@Override
	@Deprecated
	public void deleteSettleBill(DynamicObject bill) {
		if (bill == null) {
			return;
		}
		// The bill's entity name and id are passed on; deletion itself uses only the id.
		String billType = bill.getDataEntityType().getName();
		List<Long> billIds =  Collections.singletonList(bill.getLong("id"));
		batchDeleteSettleBill(billIds, billType);
	}
}
