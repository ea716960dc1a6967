/*
 * Both base-data column lookups return a new empty set, so nothing from referenced base data is
 * requested beyond the default selection.
 */
package kd.scmc.ism.common.selectstrategy;

import java.util.HashSet;
import java.util.Set;

import kd.bos.entity.property.BasedataProp;

/**
 * 只选择主键策略,其他内容未选择
 */
public class SimpleStrategy extends DefaultSelectStrategy {
	
	@Override
	public Set<String> getNeedColsOfBaseData(String baseDataNo) {
		
		return new HashSet<>();
	}
	
	@Override
	public Set<String> getNeedColsOfBaseData(String baseDataNo, BasedataProp basedataProp) {
		return new HashSet<>();
	}

}
