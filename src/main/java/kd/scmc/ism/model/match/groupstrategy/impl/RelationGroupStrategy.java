/*
 * Groups settle relations by supplier org, demand org and business direction, joined with hyphens.
 * The unit side reads the settleorg and owner references and bizdirect from the relation object.
 * The argument side reads the same three keys from the additional info that
 * RelationMatchArgs.setSupAndDem fills, so the two keys agree when the org ids print alike.
 */
package kd.scmc.ism.model.match.groupstrategy.impl;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.match.entity.MatchArgs;
import kd.scmc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.ism.model.match.unit.AbstractMatchUnit;

/**
 * @描述 从属关系的分组策略
 */
public class RelationGroupStrategy implements IMatchGroupStrategy {


    @Override
    public String buildGroupKey(AbstractMatchUnit sourceObj) {
        //ism_settlerelations
        DynamicObject relation = sourceObj.getResultObject();
        Long supplierId = DynamicObjectUtil.getPkValue(relation.getDynamicObject("settleorg"));
        Long demandId = DynamicObjectUtil.getPkValue(relation.getDynamicObject("owner"));
        String bizDirect = relation.getString("bizdirect");
        StringBuilder sb = new StringBuilder();
        sb.append(supplierId);
        sb.append('-');
        sb.append(demandId);
        sb.append('-');
        sb.append(bizDirect);
        return sb.toString();
    }

    @Override
    public String parseToGroupKey(MatchArgs args) {
        Map<String, Object> groupInfo = args.getAdditonInfo();
        StringBuilder sb = new StringBuilder();
        // A value setSupAndDem did not store prints as null, so the key reads like 101-null-A and
        // can only match a unit whose part also prints null.
        sb.append(groupInfo.get("settleorg"));
        sb.append('-');
        sb.append(groupInfo.get("owner"));
        sb.append('-');
        sb.append(groupInfo.get("bizdirect"));
        return sb.toString();
    }
}
