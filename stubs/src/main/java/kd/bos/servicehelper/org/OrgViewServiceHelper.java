// Stand-in for the platform class OrgViewServiceHelper: the orgs of an org view, from
// "bos_org_structure" records (org, view.treetype); user permissions are not modelled, so every
// org of the view counts.
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.MemoryStore;

public class OrgViewServiceHelper {
    /** [{"id": org id as text}] of the orgs in the view of that tree type; the form id is not used. */
    public static List<Map<String, String>> getAllPermissionOrgs(String formId, String viewType) {
        Set<Long> orgIds = new LinkedHashSet<>();
        for (DynamicObject structure : MemoryStore.select("bos_org_structure", null)) {
            if (viewType.equals(structure.getString("view.treetype"))) {
                orgIds.add(MemoryStore.toLong(structure.get("org")));
            }
        }
        List<Map<String, String>> orgs = new ArrayList<>();
        for (Long orgId : orgIds) {
            Map<String, String> org = new HashMap<>();
            org.put("id", String.valueOf(orgId));
            orgs.add(org);
        }
        return orgs;
    }
}
