// Stand-in for the platform class OrgUnitServiceHelper: the company of an org, from "bos_org"
// records: the org itself when its orgpattern.patterntype is "1", else the nearest such org up
// its "parent" chain.
package kd.bos.servicehelper.org;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.MemoryStore;

public class OrgUnitServiceHelper {
    /**
     * {"id": company id}, or null when the org has no company. The callers pass
     * (false, true) for the two flags, whose choices this stand-in does not model.
     */
    public static Map<String, Object> getCompanyByOrg(Long orgId, boolean flag1, boolean flag2) {
        DynamicObject company = companyOf(orgId);
        if (company == null) {
            return null;
        }
        Map<String, Object> result = new HashMap<>();
        result.put("id", MemoryStore.toLong(company.getPkValue()));
        return result;
    }

    /** The company org record of an org, or null. */
    public static DynamicObject companyOf(Long orgId) {
        Set<Long> seen = new HashSet<>();
        DynamicObject org = orgId == null ? null : MemoryStore.find("bos_org", orgId);
        while (org != null && seen.add(MemoryStore.toLong(org.getPkValue()))) {
            if ("1".equals(org.getString("orgpattern.patterntype"))) {
                return org;
            }
            long parent = MemoryStore.toLong(org.get("parent"));
            org = parent == 0L ? null : MemoryStore.find("bos_org", parent);
        }
        return null;
    }
}
