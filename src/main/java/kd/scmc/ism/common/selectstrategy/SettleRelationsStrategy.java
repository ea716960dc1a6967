/*
 * Selects as the default strategy does, but requests no extra columns of referenced base data.
 */
package kd.scmc.ism.common.selectstrategy;

import java.util.HashSet;
import java.util.Set;

import kd.bos.entity.property.BasedataProp;

/**
 * 用于对应的关系表的策略,不获取源单相关的字段
 */
public class SettleRelationsStrategy extends DefaultSelectStrategy {

	@Override
	public Set<String> getNeedColsOfBaseData(String baseDataNo, BasedataProp basedataProp) {
		return new HashSet<>();
	}

}
