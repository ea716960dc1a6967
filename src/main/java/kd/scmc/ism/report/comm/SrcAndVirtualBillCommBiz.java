/*
 * Builds the lists of ModelFilter conditions a report uses to query source bills and virtual
 * bills, reading each filter value through an IValueGetAdapter. Every optional filter field adds a
 * condition only when it holds a value. The virtual bill list always starts with isvirtualbill =
 * true. Both lists take their bill-number conditions from getFromToFilters, so a multi-number
 * entry turns into an "in" condition. Each call returns a new ArrayList, and callers may extend
 * it, as SettledSrcBillAnalysisReport does with a srcbillid condition.
 */
package kd.scmc.ism.report.comm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.ism.common.model.entity.ModelFilter;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.control.MulComboUtils;
import kd.scmc.ism.model.vg.IValueGetAdapter;

public class SrcAndVirtualBillCommBiz {

	/**
	 * 获取源单过滤信息
	 *
	 * @param valueGetAdapter
	 * @return
	 */
	public static List<ModelFilter> getSrcBillModelFilter(IValueGetAdapter valueGetAdapter) {
		List<ModelFilter> srcModelFilters = new ArrayList<>(16);

		// 构造过滤条件(主营业务组织)
		DynamicObjectCollection orgids = valueGetAdapter.getDynamicObjectCollection("srcmainbizorgfilter");
		// An empty or unset organisation selection adds no condition, so all main business
		// organisations stay in scope.
		if (CommonUtils.collectionIsNotEmpty(orgids)) {
			srcModelFilters.add(new ModelFilter("mainbizorg", "in", CommonUtils.getIdList(orgids)));
		}

		DynamicObjectCollection biztypeObjs = valueGetAdapter.getDynamicObjectCollection("srcbillbiztypefilter");
		if (CommonUtils.collectionIsNotEmpty(biztypeObjs)) {
			srcModelFilters.add(new ModelFilter("biztype", "in", CommonUtils.getIdList(biztypeObjs)));
		}

		// The multi-select status value is split into single status codes, and the codes are
		// matched with "in".
		List<String> srcbillstatuss = MulComboUtils.getMultiCombValue(valueGetAdapter.getString("srcbillstatusfilter"));
		if (CommonUtils.collectionIsNotEmpty(srcbillstatuss)) {
			srcModelFilters.add(new ModelFilter("status", "in", srcbillstatuss));
		}

		// Each end of the date range is optional, so a range with only a start date becomes a
		// single ">=" condition on bookdate.
		Date fromTime = valueGetAdapter.getDate("srcbiztimefrom");
		if (fromTime != null) {
			srcModelFilters.add(new ModelFilter("bookdate", ">=", fromTime));
		}
		Date toTime = valueGetAdapter.getDate("srcbiztimeto");
		if (toTime != null) {
			srcModelFilters.add(new ModelFilter("bookdate", "<=", toTime));
		}
		// Bill-number conditions are added after all the others; an empty from and to add nothing.
		List<ModelFilter> billfromToFilter = getFromToFilters("number", valueGetAdapter.getString("srcbillfrom"),
				valueGetAdapter.getString("srcbillto"));
		if (billfromToFilter != null) {
			srcModelFilters.addAll(billfromToFilter);
		}
		return srcModelFilters;
	}

	/**
	 * 获取虚拟单据过滤信息
	 *
	 * @param valueGetAdapter
	 * @return
	 */
	public static List<ModelFilter> getVBillModelFilter(IValueGetAdapter valueGetAdapter) {
		List<ModelFilter> vModelFilters = new ArrayList<>(16);

		// 构造过滤条件(是否虚拟单据)
		vModelFilters.add(new ModelFilter("isvirtualbill", "=", true));


		// 构造过滤条件(主营业务组织)
		DynamicObjectCollection orgids = valueGetAdapter
				.getDynamicObjectCollection("vmainbizorgfilter");
		if (CommonUtils.collectionIsNotEmpty(orgids)) {
			vModelFilters.add(new ModelFilter("mainbizorg", "in", CommonUtils.getIdList(orgids)));
		}

		DynamicObjectCollection biztypeObjs = valueGetAdapter
				.getDynamicObjectCollection("vbillbiztypefilter");

		if (CommonUtils.collectionIsNotEmpty(biztypeObjs)) {
			vModelFilters.add(new ModelFilter("biztype", "in", CommonUtils.getIdList(biztypeObjs)));
		}

		List<String> srcbillstatuss = MulComboUtils.getMultiCombValue(valueGetAdapter.getString("vbillstatusfilter"));
		if (CommonUtils.collectionIsNotEmpty(srcbillstatuss)) {
			vModelFilters.add(new ModelFilter("status", "in", srcbillstatuss));
		}

		Date fromTime = valueGetAdapter.getDate("vbiztimefrom");
		if (fromTime != null) {
			vModelFilters.add(new ModelFilter("bookdate", ">=", fromTime));
		}
		Date toTime = valueGetAdapter.getDate("vbiztimeto");
		if (toTime != null) {
			vModelFilters.add(new ModelFilter("bookdate", "<=", toTime));
		}

		// Unlike the source variant, this relies on getFromToFilters never returning null, which
		// holds because it always returns a new list.
		List<ModelFilter> billfromToFilter = getFromToFilters("number", valueGetAdapter.getString("vbillfrom"),
				valueGetAdapter.getString("vbillto"));
		if (!billfromToFilter.isEmpty()) {
			vModelFilters.addAll(billfromToFilter);
		}
		return vModelFilters;
	}

	/**
	 * 增加字符串From To过滤
	 *
	 * @param queryField
	 * @param from
	 * @param to
	 */
	public static List<ModelFilter> getFromToFilters(String queryField, String from, String to) {
		List<ModelFilter> filters = new ArrayList<>(16);
		// Spaces are checked before commas, so "A,B C" splits into ["A,B", "C"], while "A001,A002"
		// splits into ["A001", "A002"] and "A001" alone becomes a lower bound.
		if (StringUtils.isNotEmpty(from)) {
			if (from.contains(" ")) {
				filters.add(new ModelFilter(queryField, "in", from.split(" ")));
			} else if (from.contains(",")) {
				filters.add(new ModelFilter(queryField, "in", from.split(",")));
			} else {
				filters.add(new ModelFilter(queryField, ">=", from));
			}
		}
		// The upper bound is added whatever form from took, so a filled to alongside an "in" list
		// narrows that list too; the form clears to when from holds several numbers.
		if (StringUtils.isNotEmpty(to)) {
			filters.add(new ModelFilter(queryField, "<=", to));
		}
		return filters;
	}

}
