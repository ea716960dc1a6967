/*
 * Keeps base data and combo fields whose names are not in the excluded list; the inherited check
 * also drops assistant fields.
 */
package kd.scmc.ism.common.selectstrategy;

import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;

/**
 * 排除指定的基础资料字段
 */
public class ExcludeBaseDataStrategy extends ExcludeFieldStrategy {

	/**
	 * The list must be non-null, because it goes straight to addAll.
	 */
	public static ExcludeBaseDataStrategy build(List<String> existNames) {
		ExcludeBaseDataStrategy strategy = new ExcludeBaseDataStrategy();
		strategy.addExcludFields(existNames);
		return strategy;
	}

	private ExcludeBaseDataStrategy() {

	}

	@Override
	public boolean filterPro(IDataEntityProperty pro) {

		return (pro instanceof BasedataProp || pro instanceof ComboProp) && super.filterPro(pro);
	}

}
