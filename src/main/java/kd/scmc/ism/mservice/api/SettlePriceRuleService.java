package kd.scmc.ism.mservice.api;

import java.util.List;
import java.util.Map;

/**
 * 结算计价服务
 */
public interface SettlePriceRuleService {
	/**
	 * 根据输入结算单据，批量应用组织间结算价格规则
	 * 
	 * @param entityNumber 单据标识
	 * @param matchData 单据数据
	 * @return 每张单据的计价结果
	 */
	Map<Long, Map<String, Object>> batchDoPricing(String entityNumber, List<Map<String, Long>> matchData);

	/**
	 * 根据传入的单据id，对单据应用组织间结算计价策略
	 * 
	 * @param entityNumber 单据类型
	 * @param matchData 单据主键id
	 * @return Map 计算结果，返回结构同batchDoPricing
	 */
	Map<Long, Map<String, Object>> doBillPricing(String entityNumber, List<Long> matchData);
}
