/*
 * Chooses the relation model type for a matched settlement relation and builds a string key for
 * the relation and its org pair. The relation object's isdynapath flag drives both methods.
 * Dynamic relations take the supplier and demand ids from the match args under "settleorg" and
 * "owner", and static ones from the relation's own settleorg and owner references. Both methods
 * read the ids the same way, so a key built here corresponds to the supplier and demand of the
 * model that create returns.
 */
package kd.scmc.ism.model.relation;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.ism.model.match.entity.MatchResult;
import kd.scmc.ism.model.match.unit.impl.SettleRelationMatchUnit;
import kd.scmc.ism.model.relation.impl.CommonRelationModel;
import kd.scmc.ism.model.relation.impl.DynaRelationModel;

public class RelationModelFactory {

    public static String buildKey(MatchResult<SettleRelationMatchUnit> matchResult) {
        SettleRelationMatchUnit unit = matchResult.getMatchedUnit();
        Map<String, Object> args = matchResult.getArgs().getAdditonInfo();
        // The args values are cast to Long, so a value of another type throws ClassCastException
        // and a missing key yields null.
        Long supplierId = (Long) args.get("settleorg");
        Long demandId = (Long) args.get("owner");
        return buildKey(supplierId, demandId, unit);
    }

    private static String buildKey(Long defSupId, Long defDemId, SettleRelationMatchUnit unit) {
        DynamicObject relationObj = unit.getResultObject();
        String mark = null;
        // The zero defaults are always overwritten by one of the two branches below.
        Long supplierId = 0L, demandId = 0L;
        // A dynamic relation can give different keys for different match args, while a static
        // relation gives the same key whatever the args are.
        if (relationObj.getBoolean("isdynapath")) {
            mark = "DYNA";
            supplierId = defSupId;
            demandId = defDemId;
        } else {
            mark = "STAT";
            supplierId = DynamicObjectUtil.getPkValue(relationObj.getDynamicObject("settleorg"));
            demandId = DynamicObjectUtil.getPkValue(relationObj.getDynamicObject("owner"));
        }
        // Example: a dynamic relation with primary key 100 and args settleorg 1 and owner 2 gives
        // "DYNA-100-1-2", and a static one reads its ids from the relation instead, as in
        // "STAT-100-…".
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append(mark);
        keyBuilder.append('-');
        keyBuilder.append(DynamicObjectUtil.getPkValue(relationObj));
        keyBuilder.append('-');
        keyBuilder.append(supplierId);
        keyBuilder.append('-');
        keyBuilder.append(demandId);
        return keyBuilder.toString();
    }

    public static AbstractRelationModel create(MatchResult<SettleRelationMatchUnit> matchResult, SettleBillModel billModel) {
        SettleRelationMatchUnit unit = matchResult.getMatchedUnit();
        DynamicObject relationObj = unit.getResultObject();
        boolean isDynaPath = relationObj.getBoolean("isdynapath");
        if (isDynaPath) {
            // The match args are read only on the dynamic branch, because the static model takes
            // both ids from the relation itself.
            Map<String, Object> args = matchResult.getArgs().getAdditonInfo();
            Long supplierId = (Long) args.get("settleorg");
            Long demandId = (Long) args.get("owner");
            return new DynaRelationModel(relationObj, billModel, supplierId, demandId);
        } else {
            return new CommonRelationModel(relationObj, billModel);
        }
    }
}
