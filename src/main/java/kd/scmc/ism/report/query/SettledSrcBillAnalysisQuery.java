/*
 * Lists source bills treated as settled. A source bill qualifies when a settle-log row with status
 * E, A or N exists for it and at least one virtual bill references it. Source bills matching the
 * filter are loaded and kept only if the settle log has such a row. Virtual bills are counted per
 * source id. A left join on billid then drops source bills with no count.
 */
package kd.scmc.ism.report.query;

import java.util.List;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.JoinType;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.ism.business.helper.BillModelDataSetHelper;
import kd.scmc.ism.common.model.entity.ModelFilter;
import kd.scmc.ism.common.model.handler.BillFieldMapCfg;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DataSetUtils;

/**
 * <h1>已结算源单分析查询</h1>
 * <h3>Summary:</h3> 
 * <p>查询所有已结算源单据：存在虚拟单据的源单据即已生成虚拟单据。</p>
 *
 */
public class SettledSrcBillAnalysisQuery extends AbstractSrcAndVirtualBillQuery {

	/**
	 * Columns read from each source bill for display and matching.
	 */
	private static final String[] SRCBILL_QUERY_FIELD = new String[] { "mainbizorg", "status", "biztime", "bookdate",
			"biztype" };
	/**
	 * Only the source id is requested; the counting below also relies on the billid column in the
	 * fetched rows.
	 */
	private static final String[] VBILL_QUERY_FIELD = new String[] { "srcbillid" };

	@Override
	public DataSet reportQuery(ReportQueryParam rqparam, Object paramObject) throws Throwable {
		BillFieldMapCfg mapCfg = BillFieldMapCfg.buildAll();
		FilterInfo filterInfo = rqparam.getFilter();

		// 1.查询源单据
		DataSet srcBillDS = getSrcBillDS(mapCfg, filterInfo);
		
		// 2.查询虚拟单据
		DataSet vBillDS = getVBillDS(mapCfg, filterInfo);
		
		// 3.根据虚拟信息计算已经生成虚拟单据的源单据
		srcBillDS = srcBillDS.join(vBillDS, JoinType.LEFT)
				.on("billid", "srcbillid")
				.select(srcBillDS.getRowMeta().getFieldNames(), new String[] { "vbillcount" })
				.finish();
		// Source bills with no virtual bill get a null vbillcount from the left join, and this
		// filter drops them.
		srcBillDS = srcBillDS.filter("vbillcount > 0");
		
		return srcBillDS;
	}

	/**
	 * 源单据查询
	 * @param mapCfg
	 * @param filterInfo
	 * @return
	 */
	private DataSet getSrcBillDS(BillFieldMapCfg mapCfg, FilterInfo filterInfo) {
		Set<String> srcBillTyps = CommonUtils
				.getNumberList(filterInfo.getDynamicObjectCollection("srcbillobjfilter"));
		
		List<ModelFilter> srcModelFilters = getSrcBillModelFilter(filterInfo);
		
		//查询源单单据
		DataSet srcBillInfo = BillModelDataSetHelper
				.parallelGetDataWithModelFilter(srcBillTyps, mapCfg, SRCBILL_QUERY_FIELD, srcModelFilters);
		
		// 判断已结算(日志为准)
		DataSet logDataSet = QueryServiceHelper.queryDataSet(
				"SettledSrcBillAnalysisQuery.getSrcBillDS",
				"ism_settlelog", "sourceid", 
				new QFilter("sourcetype", "in", srcBillTyps)
				.and("sourceid", "in", DataSetUtils.getValuesFromDataSet(srcBillInfo, "billid"))
				.and("createstatus", "in",new String[] { "E", "A", "N" })
				.toArray(), null);
		// A log entry is what marks a source bill as settled, so only rows with a matching
		// sourceid survive the next filter.
		srcBillInfo = srcBillInfo
				.leftJoin(logDataSet)
				.on("billid", "sourceid")
				.select(srcBillInfo.getRowMeta().getFieldNames(), new String[] { "sourceid" })
				.finish();
		srcBillInfo = srcBillInfo
				.filter("sourceid is not null");
		
		return srcBillInfo;
	}
	
	/**
	 * 虚拟单据查询
	 * @param mapCfg
	 * @param filterInfo
	 * @return
	 */
	private DataSet getVBillDS(BillFieldMapCfg mapCfg, FilterInfo filterInfo) {
		Set<String> vBillTyps = CommonUtils
				.getNumberList(filterInfo.getDynamicObjectCollection("vbillobjsfilter"));
		
		List<ModelFilter> vModelFilters = getVBillModelFilter(filterInfo);
		vModelFilters.add(new ModelFilter("srcbillid","is not null",null));
		
		//查询虚拟单据
		DataSet vBillInfo = BillModelDataSetHelper
				.parallelGetDataWithModelFilter(vBillTyps, mapCfg, VBILL_QUERY_FIELD, vModelFilters);
		// Removing identical rows first means a virtual bill returned more than once is counted
		// only once.
		vBillInfo = vBillInfo.groupBy(vBillInfo.getRowMeta().getFieldNames()).finish();
	
		// Virtual bills are counted per source: if source 5 has virtual bills 11 and 12, the
		// result row is (5, 2) under the name vbillcount.
		vBillInfo = vBillInfo.groupBy(new String[] { "srcbillid" }).count("billid")
				.finish()
				.select(new String[] { "srcbillid", "billid as vbillcount" });
		
		return vBillInfo;
	}
	
	
}
