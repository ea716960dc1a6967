/*
 * Groups entry rows by the id of the bill that owns them: the unit key is the id of the result
 * object's parent, and the argument key is the id entry from the argument's additional info, both
 * turned to strings.
 */
package kd.scmc.ism.model.match.groupstrategy.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.model.match.entity.MatchArgs;
import kd.scmc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.ism.model.match.unit.AbstractMatchUnit;

/**
 * @描述 分录所属单据主键 的分组策略
 */
public class EntryMainIdGroupStrategy implements IMatchGroupStrategy {


    @Override
    public String buildGroupKey(AbstractMatchUnit sourceObj) {
        DynamicObject resultObject = sourceObj.getResultObject();
        return String.valueOf(((DynamicObject) resultObject.getParent()).getLong("id"));
    }

    @Override
    public String parseToGroupKey(MatchArgs args) {
        return String.valueOf(args.getAdditonInfo().get("id"));
    }
}
