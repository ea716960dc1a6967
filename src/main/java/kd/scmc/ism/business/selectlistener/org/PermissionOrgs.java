/*
 * Narrows an organisation F7 lookup to the organisations that hold permission for the bill form
 * given at construction. On each lookup it drops the list's placeholder filter, appends an id-in
 * filter built from OrgViewServiceHelper.getAllPermissionOrgs and writes the filter list back.
 * Each instance therefore serves one form.
 */
package kd.scmc.ism.business.selectlistener.org;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.org.OrgViewServiceHelper;

public class PermissionOrgs implements BeforeF7SelectListener {

    private String billForm = null;

    public PermissionOrgs(String billForm) {
        this.billForm = billForm;
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent event) {
        ListShowParameter param = (ListShowParameter) event.getFormShowParameter();

        List<QFilter> qFilters = param.getListFilterParameter().getQFilters();
        // 清理掉默认过滤器
        List<QFilter> collect = qFilters.stream().filter(f -> !"id = -1".equals(f.toString())).collect(Collectors.toList());
        addPermissionOrg(collect);

        param.getListFilterParameter().setQFilters(collect);
    }

    /**
     * 追加拥有该单据权限的组织
     */
    private void addPermissionOrg(List<QFilter> collect) {
        // Ids come back as strings; an entry whose id equals "9999999999999" is skipped, and each
        // remaining id is parsed with Long.parseLong.
        List<Map<String, String>> hasPermissionOrgs = OrgViewServiceHelper.getAllPermissionOrgs(billForm, "10");
        ArrayList<Long> orgIds = new ArrayList<>();
        for (Map<String, String> tempOrg : hasPermissionOrgs) {
            if (tempOrg.get("id").equals("9999999999999")) {
                continue;
            }
            orgIds.add(Long.parseLong(tempOrg.get("id")));
        }
        collect.add(new QFilter("id", "in", orgIds));
    }
}
