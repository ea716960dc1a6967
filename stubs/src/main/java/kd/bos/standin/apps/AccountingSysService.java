// Part of the platform stand-in: the general ledger app's AccountingSysService. Orgs belong to one
// legal person when they have one company (OrgUnitServiceHelper.companyOf, from "bos_org").
package kd.bos.standin.apps;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.standin.MemoryStore;

public class AccountingSysService {
    /** Code 5 marks orgs of different legal persons. */
    public static final int ACROSS_LEGAL = 5;

    /** {"issucces": true} when all orgs have one company, else {"issucces": false, "code": 5}. */
    public static Map<String, Object> checkBizOrgsIsAcrossLegal(List<Long> orgIds) {
        Set<Long> companies = new HashSet<>();
        for (Long orgId : orgIds) {
            DynamicObject company = OrgUnitServiceHelper.companyOf(orgId);
            companies.add(company == null ? null : MemoryStore.toLong(company.getPkValue()));
        }
        Map<String, Object> result = new HashMap<>();
        boolean same = companies.size() == 1 && !companies.contains(null);
        result.put("issucces", same);
        result.put("code", same ? 0 : ACROSS_LEGAL);
        return result;
    }
}
