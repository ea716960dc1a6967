/*
 * Helpers that turn stored multi-select values into sets of strings or of base-data ids for
 * control results.
 */
package kd.scmc.ism.business.helper;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;

/**
 * 组装控制引擎的结果时用到的一些辅助工具
 *
 *
 *
 */
public class ControlResultHelper {

    /**
     * 将以逗号分隔的字符串转成Set对象
     * @param multiSelect
     * @return
     */
    public static Set<String> getMultiSelectSet(String multiSelect) {
        if (StringUtils.isBlank(multiSelect)) {
            return new HashSet<>(1);
        }
        // Split only on commas, with blank pieces skipped and no trimming: "A,,B, C" gives {"A",
        // "B", " C"}, and duplicates collapse.
        String[] split = multiSelect.split(",");
        Set<String> result = new HashSet<>(split.length);
        for (String billType : split) {
            if (StringUtils.isBlank(billType)) {
                continue;
            }
            result.add(billType);
        }
        return result;
    }

    public static Set<Long> getMultiBaseIds(DynamicObjectCollection multiBase) {
        if (multiBase == null || multiBase.isEmpty()) {
            // Unlike getMultiSelectSet, a null or empty collection gives null, not an empty set.
            return null;
        }
        Set<Long> resultIds = new HashSet<>(multiBase.size());
        for (DynamicObject dy : multiBase) {
            resultIds.add(dy.getLong("fbasedataid_id"));
        }
        return resultIds;
    }
}
