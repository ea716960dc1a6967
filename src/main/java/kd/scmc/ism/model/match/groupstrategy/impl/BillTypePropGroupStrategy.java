/*
 * Groups by bill type: a unit's key is the number of its result object's bill reference, and an
 * argument's key is its bill model's entity type, with a null argument giving an empty string.
 */
package kd.scmc.ism.model.match.groupstrategy.impl;

import kd.scmc.ism.model.match.entity.MatchArgs;
import kd.scmc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.ism.model.match.unit.AbstractMatchUnit;

/**
 * 将各单据信息模型类根据单据类型进行分组
 * 
 */
public class BillTypePropGroupStrategy implements IMatchGroupStrategy {

	@Override
	public String buildGroupKey(AbstractMatchUnit sourceObj) {

		return sourceObj.getResultObject().getDynamicObject("bill").getString("number");
	}

	@Override
	public String parseToGroupKey(MatchArgs args) {
		// id设置为单据类型
		return args != null ? args.getBillModel().getBillEntityType() : "";
	}


}
