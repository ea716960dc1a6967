/*
 * Reads the business direction that matching stored in the request context for one bill.
 */
package kd.scmc.ism.business.helper;

import java.util.Map;

import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.model.match.entity.MatchResult;
import kd.scmc.ism.model.match.unit.impl.BizDirectMatchUnit;

/**
 * 访问req context 的辅助类
 *
 *
 *
 */
public class ISMReqContextHelper {

    /**
     * 获取单据匹配到的正逆向策略
     * @return
     */
    public static String getBizDirect(ISMRequestContext reqContext, Long billId) {
        Map<Long, MatchResult<?>> bizDirectUnits = reqContext.getMatchUnits(BizDirectMatchUnit.class);
        String direct = null;
        // Null when no direct matches were recorded or none exists for this bill; the matched unit
        // is cast to BizDirectMatchUnit.
        if (bizDirectUnits != null) {
            MatchResult<?> bizDirectUnit = bizDirectUnits.get(billId);
            if (bizDirectUnit != null) {
                direct = ((BizDirectMatchUnit)bizDirectUnit.getMatchedUnit()).getDirect();
            }
        }
        return direct;
    }
}
