/*
 * Wraps one plan entry read by ModelMatchCfg. It keeps the full source key as given, plus a
 * shorter match key made by DynamicObjectUtil.getLastKey, which ModelMatchCfg checks against the
 * source entity's properties. It also keeps the model field key, the define type and the group
 * relation object.
 */
package kd.scmc.ism.model.mapcfg.fieldinfo;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.utils.DynamicObjectUtil;

/**
 * 模型匹配单据字段基础表达：模型字段和单据字段有映射配置
 *
 */
public class MatchFieldInfo {
    private String matchDimKey;
    private String matchDimSrcKey;
    private String matchType;
    private DynamicObject groupRelation;
    private String modelKey;

    public static MatchFieldInfo build(DynamicObject matchEntry) {
        // 源单匹配维度字段全key
        String dimFullKey = matchEntry.getString("sourcefieldkey");
        // 模型字段key
        String targetFieldKey = matchEntry.getString("targetfieldkey");
        String defineType = matchEntry.getString("definetype");
        // 匹配分组字段
        DynamicObject groupRelation = matchEntry.getDynamicObject("grouprelation");
        // The constructor takes the define type third and the group relation last, in that order.
        return new MatchFieldInfo(dimFullKey, targetFieldKey, defineType, groupRelation);
    }

    private MatchFieldInfo(String matchDimKey, String modelKey, String matchType,
                           DynamicObject groupRelation) {
        this.matchDimSrcKey = matchDimKey;
        // Derives the key used for the property check; matchDimSrcKey keeps the unchanged value.
        this.matchDimKey = DynamicObjectUtil.getLastKey(matchDimKey);
        this.modelKey = modelKey;
        this.matchType = matchType;
        this.groupRelation = groupRelation;
    }

    public String getMatchDimSrcKey() {

        return matchDimSrcKey;
    }

    public String getMatchDimKey() {
        return matchDimKey;
    }

    public String getModelKey() {
        return modelKey;
    }

    public DynamicObject getGroupRelation() {
        return groupRelation;
    }

    public String getMatchType() {
        return matchType;
    }

    /**
     * True only when definetype is exactly the string "1"; null or any other value gives false.
     */
    public boolean isGroupMatch() {
        return "1".equals(this.matchType);
    }
}
