/*
 * Declares the inter-organization settlement service offered to other modules. It covers batch
 * checking, generation and deletion of settlement bills for source bills, lookup of settlement
 * bills already generated, and regeneration of an out bill from a settlement log. It also covers
 * matching of settlement relations and settlement validation. Results come back as maps or sets
 * keyed by bill ids or result names. getMatchedSettleRelation expects its match conditions to be
 * built before the call.
 */
package kd.scmc.ism.mservice.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * <b>组织间结算 应用服务接口</b><br/>
 */
public interface SettleBillService {
	/** 批量调用 - 可结算确认 */
	Set<Object> batchCanGenerateSettleBill(List<Long> billIds, String bizEntityType);
	
	/** 批量调用 - 生成结算单 */
	Map<String, Object> batchGenerateSettleBill(List<Long> billIds, String bizEntityType);
	
	/** 批量调用 - 删除结算单 */
	Map<String, Object> batchDeleteSettleBill(List<Long> billIds, String bizEntityType);
	
	/** 获取组织间结算单信息 */
	Map<String, Set<Object>> getGenerateSettleBill(Object billId, String bizEntityType);
	
	/** 获取多个单据的组织间结算单信息 */
	Map<Long, Map<String, Set<Object>>> getGenerateSettleBills(List<Long> billId, String bizEntityType);
	
	/** 获取单据的结算单信息 */
	List<Map<String, Object>> getAllSettleBillBySingle(Object billId);
	
	/**
	 * Overload of the lookup above that also takes a set of entry ids of the bill; the
	 * implementation passes both to the same query helper.
	 */
	List<Map<String, Object>> getAllSettleBillBySingle(Object billId, Set<Object> entryIds);

	/** 重新生成出账单 */
	Map<String, Object> generateOutBill(Long logId, String botpId);

	/** 调用此接口前，请务必先构建好结算关系匹配条件【SettleBillContext#setMatchConditons】 @return 可结算的结算关系 */
	Set<Long> getMatchedSettleRelation(Long supplierId, Long demandId, Map<String, Object> matchConditons);
	
	/** 结算校验 */
	Map<String, Set<Long>> validateSettle(String billType, Set<Long> billIds);
	
	/** 批量处理结算校验 - 执行校验
	 * @param entityMap 单据类型 - 单据主ID列表
	 * @return 校验结果，键为NOSETTLE、SETTLEFAIL
	 */
	Map<String, Set<Long>> validateSettle(Map<String,Set<Long>> entityMap);
	
	/** 按单据ID进行组织间结算校验，返回校验失败的单据及原因 */
	Map<Long,String> checkCanSettleByIds(String entityName,Set<Long> billIds);

	/** 通过动态实体列表进行结算校验 */
	Map<Long,String> checkCanSettleByDynamicObjects(List<DynamicObject> dos);
	
	// ============================deprecated===============================
	@Deprecated
	List<DynamicObject> canGenerateSettleBill(DynamicObject dynamicObject);
	/**
	 * The deprecated single-bill methods take a whole bill; the implementation turns one bill into
	 * a one-element id list and calls the batch generate or delete method.
	 */
	@Deprecated
	Map<String, Object> generateSettleBill(DynamicObject dynamicObject);
	@Deprecated
	void deleteSettleBill(DynamicObject dynamicObject);
}
