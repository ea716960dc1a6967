// Stand-in for the platform class CodeRuleServiceHelper: numbers bills by "bos_coderule" records
// (bizobject: the entity number, prefix, seriallength: digits of the serial, 0 for no padding,
// serial: the last serial given out, counted up in the store). An entity with no record has no
// code rule (null).
package kd.bos.servicehelper.coderule;

import kd.bos.coderule.api.CodeRuleInfo;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.MemoryStore;

public class CodeRuleServiceHelper {
    private static final String RULES = "bos_coderule";

    /** The code rule of the entity, or null; the bill and org are not used to choose it. */
    public static CodeRuleInfo getCodeRule(String entityNumber, DynamicObject bill, String orgId) {
        for (DynamicObject rule : MemoryStore.stored(RULES)) {
            if (entityNumber.equals(rule.getString("bizobject"))) {
                return new CodeRuleInfo(rule.getLong("id"));
            }
        }
        return null;
    }

    public static String getNumber(CodeRuleInfo codeRule, DynamicObject bill) {
        return next(codeRule.getId(), 1)[0];
    }

    /** count numbers of the entity's code rule, or null when it has none. */
    public static String[] getBatchNumber(String entityNumber, DynamicObject bill, String orgId, int count) {
        CodeRuleInfo codeRule = getCodeRule(entityNumber, bill, orgId);
        return codeRule == null ? null : next(codeRule.getId(), count);
    }

    private static String[] next(long ruleId, int count) {
        synchronized (MemoryStore.class) {
            DynamicObject rule = MemoryStore.find(RULES, ruleId);
            long serial = rule.getLong("serial");
            String prefix = rule.getString("prefix") == null ? "" : rule.getString("prefix");
            int length = rule.getInt("seriallength");
            String[] numbers = new String[count];
            for (int i = 0; i < count; i++) {
                serial++;
                numbers[i] = prefix + (length > 0 ? String.format("%0" + length + "d", serial) : String.valueOf(serial));
            }
            rule.set("serial", serial);
            MemoryStore.save(new DynamicObject[] { rule });
            return numbers;
        }
    }
}
