/*
 * Builds QFilter conditions on "id" that limit F7 selection lists to allowed bill types or
 * organizations. Each method gathers a set of ids and wraps it in an "id in" filter. The ids come
 * from BizConfigHelper, from every cached ism_billfieldresetrule record, or from the detail rows
 * of one settlement relation. The class holds no state.
 */
package kd.scmc.ism.business.helper.filter;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.ism.business.helper.BizConfigHelper;

public class CommonF7SelectFilterHelper {

    /**
     * Private constructor, so only the static methods are used.
     */
    private CommonF7SelectFilterHelper() {

    }

    public static QFilter getSettleJudgeBillTypeFilter() {

        return new QFilter("id", "in", BizConfigHelper.getEnableSettleJudgeBills());
    }

    public static QFilter getBizDirectJudgeBillTypeFilter() {

        return new QFilter("id", "in", BizConfigHelper.getEnableBizDirectBills());
    }

    public static QFilter getBillFieldRstBillTypeFilter() {

        // Loads every reset rule record through the always-true filter from CommonFilterHelper,
        // keyed by primary key.
        Map<Object, DynamicObject> judgements =
            BusinessDataServiceHelper.loadFromCache("ism_billfieldresetrule",
                CommonFilterHelper.getAllFilters());
        Set<Object> billIds = new HashSet<>(judgements.size());
        for (DynamicObject judgement : judgements.values()) {
            DynamicObject bill = judgement.getDynamicObject("targetbill");
            // Rules with no target bill are skipped, so a table without targets yields an "id in"
            // over an empty set.
            if (null != bill) {
                billIds.add(bill.getPkValue());
            }
        }
        return new QFilter("id", "in", billIds);
    }

    public static QFilter getSettleRelationOrgFilter(long settleRelationId) {

        DynamicObjectCollection details = QueryServiceHelper.query("ism_settlerelations",
            "settlerelationdetail.supplier,settlerelationdetail.demand", new QFilter("id", "=", settleRelationId)
                .toArray());
        // Each detail row adds up to two ids, hence the doubled capacity. An organization that is
        // on both sides, or on several rows, is kept once.
        Set<Long> ids = new HashSet<>(details.size() * 2);
        for (DynamicObject detail : details) {
            ids.add(detail.getLong("settlerelationdetail.supplier"));
            ids.add(detail.getLong("settlerelationdetail.demand"));
        }
        return new QFilter("id", "in", ids);
    }

    /**
     * 获取有权限的组织
     */
    public static QFilter getPermissionOrg(String formId) {

        return new QFilter("id", "in", BizConfigHelper.getPermissionOrg(formId));
    }

}
