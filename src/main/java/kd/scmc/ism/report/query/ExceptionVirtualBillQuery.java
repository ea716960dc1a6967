/*
 * Finds virtual bills whose recorded source bill cannot be found. Virtual bills with a configured
 * source entity and a non-null source id are loaded and de-duplicated. Their source ids are
 * grouped by entity, and those source bills are fetched. A left join on the source id then keeps
 * only the virtual bills that found no match. When no usable source id exists,
 * QueryNoDataException makes the base class return an empty result.
 */
package kd.scmc.ism.report.query;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.scmc.ism.business.helper.BillModelDataSetHelper;
import kd.scmc.ism.common.exception.QueryNoDataException;
import kd.scmc.ism.common.model.entity.ModelFilter;
import kd.scmc.ism.common.model.handler.BillFieldMapCfg;
import kd.scmc.ism.common.utils.CommonUtils;

/**
 * <h1>异常虚拟单据查询</h1>
 * <h3>Summary:</h3> 
 * <p>查询异常虚拟单据：
 * <li>此处异常指虚拟单据的源单数据在系统中不存在。</li>
 * </p>
 *
 */
public class ExceptionVirtualBillQuery extends AbstractSrcAndVirtualBillQuery {

	/**
	 * srcbillid and srcbillentity are needed to locate each source bill; the other fields are
	 * shown in the report.
	 */
	private static final String[] VBILL_QUERY_FIELD = { "mainbizorg", "status", "biztime", "bookdate", "biztype",
			"srcbillid", "srcbillentity" };
	
	@Override
	public DataSet reportQuery(ReportQueryParam rqparam, Object paramObject) throws Throwable {
		BillFieldMapCfg mapCfg = BillFieldMapCfg.buildAll();
		FilterInfo filterInfo = rqparam.getFilter();

		// 1.查询虚拟信息
		DataSet vBillDS = getVBillDS(mapCfg, filterInfo);
		
		// 2.根据源单据查询源单据信息
		DataSet infoDS = getSrcInfoDS(mapCfg, vBillDS);

		// 3.查询异常虚拟单据
		vBillDS = vBillDS.leftJoin(infoDS)
				.on("srcbillid", "sbillid")
				.select(vBillDS.getRowMeta().getFieldNames(), infoDS.getRowMeta().getFieldNames())
				.finish();
		// A null sbillid after the left join means no source bill matched, so only rows flagged
		// '0' are kept.
		vBillDS = vBillDS.addField("case when sbillid is null then '0' else '1' end", "billisexist")
				.orderBy(new String[] { "sbillid" })
				.filter("billisexist = '0'");

		return vBillDS;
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
		vModelFilters.add(new ModelFilter("srcbillentity","in",mapCfg.getBillEntitys()));
		vModelFilters.add(new ModelFilter("srcbillid","is not null",null));

		//查询虚拟单据
		DataSet vBillInfo = BillModelDataSetHelper
				.parallelGetDataWithModelFilter(vBillTyps, mapCfg, VBILL_QUERY_FIELD, vModelFilters);
		// Grouping on every column collapses identical rows that the parallel fetch returned.
		vBillInfo = vBillInfo.groupBy(vBillInfo.getRowMeta().getFieldNames()).finish();
	
		return vBillInfo;
	}
	
	
	/**
	 * 获取源单数据信息
	 * @param mapCfg
	 * @param vbillInfo
	 * @return
	 */
	private DataSet getSrcInfoDS(BillFieldMapCfg mapCfg, DataSet vbillInfo) {
		// A copy is iterated and closed here, so vbillInfo stays available for the join in
		// reportQuery.
		DataSet copy = vbillInfo.copy();

		// 来源单据信息键值对
		Map<String, Set<Long>> billentityIds = new HashMap<>(64);
		for (Row row : copy) {
			String entity = row.getString("srcbillentity");
			// Entities with no source-data mapping in the config are skipped entirely.
			if (CommonUtils.mapIsNotEmpty(mapCfg.getSrcBillDataMap(entity))) {
				Set<Long> idSet = CommonUtils.mapGetSetValue(billentityIds, row.getString("srcbillentity"));
				Object srcBillId = row.get("srcbillid");
				// The source id may arrive as text or as a Long: "1001" becomes 1001L, while blank
				// text and other types are dropped.
				if (srcBillId instanceof String && StringUtils.isNotBlank((String) srcBillId)) {
					idSet.add(Long.valueOf((String) srcBillId));
				} else if (srcBillId instanceof Long) {
					idSet.add((Long) srcBillId);
				}
			}
		}
		copy.close();

		if (!billentityIds.isEmpty()) {
			DataSet srcBillInfo = BillModelDataSetHelper.parallelGetData(billentityIds, mapCfg, new String[] { "status" });
			srcBillInfo = srcBillInfo.select("billid as sbillid, billno as srcbillno, status as srcstatus");

			return srcBillInfo;

		} else {
			// No collectable ids means there is nothing to compare against, so the query ends
			// through the no-data path.
			throw new QueryNoDataException();
		}
	}

}
