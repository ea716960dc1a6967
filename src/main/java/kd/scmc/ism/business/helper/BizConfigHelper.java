/*
 * Reads cached configuration to find which bills are enabled for field mapping, settlement
 * judgement and business-direction judgement, and lists the organizations the user has permission
 * for. Each "Objs" method loads its config records through BusinessDataServiceHelper.loadFromCache
 * and collects the referenced bill objects into a Set, and its "Bills" companion maps those
 * objects to their numbers, so duplicate references collapse.
 */
package kd.scmc.ism.business.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.org.OrgViewServiceHelper;
import kd.scmc.ism.business.helper.filter.CommonFilterHelper;
import kd.scmc.ism.common.utils.DynamicObjectUtil;

public class BizConfigHelper {

	/**
	 * Only sbs_billfieldmapping records that target ism_billmapcfg and have isenable true are
	 * read; their sourcebill references are collected.
	 */
	public static Set<DynamicObject> getEnableBFMBillObjs() {
		Map<Object, DynamicObject> objs = BusinessDataServiceHelper.loadFromCache(
				"sbs_billfieldmapping", "sourcebill",
				new QFilter("targetobj", "=", "ism_billmapcfg")
						.and("isenable", "=", Boolean.TRUE).toArray(),
				"sourcebill");
		return DynamicObjectUtil.getDynaObjsValue(objs.values(), "sourcebill", DynamicObject.class);
	}

	/**
	 * 获取sbs_BillFieldMapping主档中生效的业务单据
	 */
	public static Set<String> getEnableBFMBills() {
		return DynamicObjectUtil.getDynaObjsValue(getEnableBFMBillObjs(), "number", String.class);
	}

	/**
	 * Reads every ism_interorgsettlecfg record through CommonFilterHelper.getAllFilters() and
	 * collects their bill references.
	 */
	public static Set<DynamicObject> getEnableSettleJudgeBillObjs() {
		Map<Object, DynamicObject> settleJudges = BusinessDataServiceHelper.loadFromCache(
				"ism_interorgsettlecfg",
				"bill", 
				CommonFilterHelper.getAllFilters(), "bill");
		return DynamicObjectUtil.getDynaObjsValue(settleJudges.values(), "bill", DynamicObject.class);
	}

	public static Set<String> getEnableSettleJudgeBills() {
		return DynamicObjectUtil.getDynaObjsValue(getEnableSettleJudgeBillObjs(), "number", String.class);
	}

	/**
	 * Same as the settlement version, but for ism_bizdirectjudge records.
	 */
	public static Set<DynamicObject> getEnableBizDirectBillObjs() {
		Map<Object, DynamicObject> bizDirects = BusinessDataServiceHelper.loadFromCache(
				"ism_bizdirectjudge", "bill", CommonFilterHelper.getAllFilters());
		return DynamicObjectUtil.getDynaObjsValue(bizDirects.values(), "bill", DynamicObject.class);
	}

	public static Set<String> getEnableBizDirectBills() {
		return DynamicObjectUtil.getDynaObjsValue(getEnableBizDirectBillObjs(), "number", String.class);
	}

	/**
	 * Returns the permitted organization ids for the form as Longs; each id string must parse as a
	 * long.
	 */
	public static List<Long> getPermissionOrg(String formId) {
		List<Map<String, String>> hasPermissionOrgs = OrgViewServiceHelper.getAllPermissionOrgs(formId,
				"10");
		ArrayList<Long> orgIds = new ArrayList<>();
		for (Map<String, String> tempOrg : hasPermissionOrgs) {
			// 排除顶层组织
			if (!tempOrg.get("id").equals("9999999999999")) {
				orgIds.add(Long.parseLong(tempOrg.get("id")));
			}
		}
		return orgIds;
	}
}
