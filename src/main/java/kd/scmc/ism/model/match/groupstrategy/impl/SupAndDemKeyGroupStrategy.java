/*
 * Groups by supplier and demand: the unit key joins the primary keys of the result object's
 * supplier and demand references with a hyphen. The argument key joins the supplier and demand
 * entries of the additional info the same way, giving keys such as 101-202.
 */
package kd.scmc.ism.model.match.groupstrategy.impl;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.match.entity.MatchArgs;
import kd.scmc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.ism.model.match.unit.AbstractMatchUnit;

/**
 * 按照供应方和需求方进行分组
 * 
 */
public class SupAndDemKeyGroupStrategy implements IMatchGroupStrategy {

	/**
	 * 默认以供应方的标识+需求方的标识进行分组
	 * 
	 */
	@Override
	public String buildGroupKey(AbstractMatchUnit sourceObj) {
		DynamicObject supAndDemObj = sourceObj.getResultObject();
		Long supplierId = DynamicObjectUtil.getPkValue(supAndDemObj.getDynamicObject("supplier"));
		Long demandId = DynamicObjectUtil.getPkValue(supAndDemObj.getDynamicObject("demand"));

		StringBuilder sb = new StringBuilder();
		sb.append(supplierId);
		sb.append('-');
		sb.append(demandId);
		return sb.toString();
	}

	@Override
	public String parseToGroupKey(MatchArgs args) {
		Map<String, Object> groupInfo = args.getAdditonInfo();
		StringBuilder sb = new StringBuilder();
		// These entries are read under supplier and demand, not the settleorg and owner keys
		// RelationMatchArgs writes.
		sb.append(groupInfo.get("supplier"));
		sb.append('-');
		sb.append(groupInfo.get("demand"));
		return sb.toString();
	}
}
