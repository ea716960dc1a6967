/*
 * Builds a field-selection strategy for price rules. It starts from a fixed set of excluded field
 * keys and accepts only properties that have a non-blank alias. Instances must come from build(),
 * because the private constructor does not register the exclusions.
 */
package kd.scmc.ism.common.selectstrategy;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;

import org.apache.commons.lang3.StringUtils;

/**
 * 价格规则查询策略
 */
public class PriceRuleStrategy extends ExcludeFieldStrategy {
	
	/**
	 * Filled once in the static block; build() passes this same set to each new instance.
	 */
	private static Set<String> EXCLUDE_FIELD = new HashSet<>();
	
	static {
		// 以下字段在方案和简称内都存在,而且大部分字段不经过UI录入,因此价格方案的字段忽略,使用配置的简称的字段信息
		EXCLUDE_FIELD.add("number");
		EXCLUDE_FIELD.add("name");
		EXCLUDE_FIELD.add("depict");
		EXCLUDE_FIELD.add("currency");
		EXCLUDE_FIELD.add("currencysrc");
		
		EXCLUDE_FIELD.add("exratesrc");
		EXCLUDE_FIELD.add("days");
		EXCLUDE_FIELD.add("enable");
		EXCLUDE_FIELD.add("status");
		EXCLUDE_FIELD.add("creator");
		
		EXCLUDE_FIELD.add("createtime");
		EXCLUDE_FIELD.add("modifier");
		EXCLUDE_FIELD.add("modifytime");
		EXCLUDE_FIELD.add("starteffectivedate");
		EXCLUDE_FIELD.add("endeffectivedate");
		
		EXCLUDE_FIELD.add("settlesource");
		EXCLUDE_FIELD.add("price");
		EXCLUDE_FIELD.add("custompriceplugin");
		EXCLUDE_FIELD.add("addnratio");
		EXCLUDE_FIELD.add("addnfixedprice");
		
		EXCLUDE_FIELD.add("taxsource");
		EXCLUDE_FIELD.add("taxrate");
		EXCLUDE_FIELD.add("currencysource");
		EXCLUDE_FIELD.add("currencyinfo");
		
		EXCLUDE_FIELD.add("pricelevel");
		EXCLUDE_FIELD.add("settleprice");
		
	}

	private PriceRuleStrategy() {
	}

	public static PriceRuleStrategy build() {
		PriceRuleStrategy strategy = new PriceRuleStrategy();
		// The exclusions are applied here and not in the constructor, so only build() yields a
		// strategy that ignores these keys.
		strategy.addExcludFields(EXCLUDE_FIELD);
		return strategy;
	}
	
	/**
	 * Blank covers null, empty and whitespace-only aliases, so such properties never pass this
	 * check.
	 */
	@Override
	public boolean fixedFilter(IDataEntityProperty pro) {
		// 只筛选能和应收建立映射的字段,即必须要有简记名的字段
		return StringUtils.isNotBlank(pro.getAlias());
	}
	
	

}
