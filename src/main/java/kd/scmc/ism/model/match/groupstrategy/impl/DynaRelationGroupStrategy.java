/*
 * Groups by business direction alone: the unit key is the result object's bizdirect string and the
 * argument key is the bizdirect value in the argument's additional info, so supplier and demand
 * orgs play no part.
 */
package kd.scmc.ism.model.match.groupstrategy.impl;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.model.match.entity.MatchArgs;
import kd.scmc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.ism.model.match.unit.AbstractMatchUnit;

/**
 * @描述 按业务方向的分组策略
 */
public class DynaRelationGroupStrategy implements IMatchGroupStrategy {


    @Override
    public String buildGroupKey(AbstractMatchUnit sourceObj) {
        DynamicObject relation = sourceObj.getResultObject();
        String bizDirect = relation.getString("bizdirect");
        StringBuilder sb = new StringBuilder();
        sb.append(bizDirect);
        return sb.toString();
    }

    @Override
    public String parseToGroupKey(MatchArgs args) {
        Map<String, Object> groupInfo = args.getAdditonInfo();
        StringBuilder sb = new StringBuilder();
        // A missing bizdirect entry becomes the text null rather than an empty key.
        sb.append(groupInfo.get("bizdirect"));
        return sb.toString();
    }
}
