/*
 * Lists source bills that are not yet settled but for which a settle judgement exists. Source
 * bills matching the filter are loaded, and any that have a settle-log row with status E, A or N
 * are removed. The remaining ids are grouped by entity type, and each entity's SettleNeoJudgement
 * supplies a handler for the bills it covers. Those pairs form a two-column DataSet (cbillid,
 * judgeid). A left join keeps only the source bills that received a judge id.
 */
package kd.scmc.ism.report.query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.JoinType;
import kd.bos.algo.Row;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.ism.business.helper.BillModelDataSetHelper;
import kd.scmc.ism.common.model.entity.ModelFilter;
import kd.scmc.ism.common.model.handler.BillFieldMapCfg;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DataSetUtils;
import kd.scmc.ism.model.core.judge.SettleNeoJudgeHandler;
import kd.scmc.ism.model.core.judge.SettleNeoJudgement;

/**
 * <h1>可结算源单分析查询</h1>
 * <h3>Summary:</h3> <p>暂未结算(以结算日志为准)且存在结算判断的源单据。</p>
 *
 */
public class UnSettleSrcBillAnalysisQuery extends AbstractSrcAndVirtualBillQuery {
	
	/**
	 * Columns read from each source bill, returned together with the judgement columns.
	 */
	private static final String[] SRCBILL_QUERY_FIELD = new String[] { "mainbizorg", "status", "biztime", "bookdate",
			"biztype" };

	@Override
	public DataSet reportQuery(ReportQueryParam rqparam, Object paramObject) throws Throwable {
		BillFieldMapCfg mapCfg = BillFieldMapCfg.buildAll();
		FilterInfo filterInfo = rqparam.getFilter();

		// 1.查询源单据
		DataSet srcBillDS = getSrcBillDS(mapCfg, filterInfo);

		// 2.查询可结算检查
		DataSet settleCheckDS = getSettleCheckDS(srcBillDS);
		
		// 3.结算查询
		return DataSetUtils.joinDataSet(srcBillDS, "billid", settleCheckDS, "cbillid", JoinType.LEFT)
			.filter("judgeid is not null");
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
		
		// 判断未结算(日志为准)
		DataSet logDataSet = QueryServiceHelper.queryDataSet(
				"UnSettleSrcBillAnalysisQuery.getSrcBillDS",
				"ism_settlelog", "sourceid", 
				new QFilter("sourcetype", "in", srcBillTyps)
				.and("sourceid", "in", DataSetUtils.getValuesFromDataSet(srcBillInfo, "billid"))
				.and("createstatus", "in",new String[] { "E", "A", "N" })
				.toArray(), null);
		srcBillInfo = srcBillInfo
				.leftJoin(logDataSet)
				.on("billid", "sourceid")
				.select(srcBillInfo.getRowMeta().getFieldNames(), new String[] { "sourceid" })
				.finish();
		// A null sourceid means no qualifying log row exists, so the bill counts as unsettled
		// here; this is the inverse of the settled query.
		srcBillInfo = srcBillInfo
				.filter("sourceid is null");
		
		return srcBillInfo;
	}
	
	/**
	 * 结算检查查询
	 * @param srcBillDS
	 * @return
	 */
	private DataSet getSettleCheckDS(DataSet srcBillDS) {
		Map<String, Set<Long>> billMaps = new HashMap<>(128);
		// The copy is consumed by the loop and closed, so srcBillDS stays usable for the join in
		// reportQuery.
		DataSet copyDataSet = srcBillDS.copy();
		
		for(Row row : copyDataSet) {
			Long billId = row.getLong("billid");
			String billentity = row.getString("billentitytype");
			// Ids are grouped by entity type so each type gets one judgement lookup for all its
			// bills.
			CommonUtils.mapGetSetValue(billMaps, billentity).add(billId);
		}
		copyDataSet.close();
		//billId ,judgeId
		List<Object[]> valueObjs = new ArrayList<>(16);
		for(Map.Entry<String,Set<Long>> billMapEntry: billMaps.entrySet()) {
			String billentity = billMapEntry.getKey();
			Set<Long> billIds = billMapEntry.getValue();
			
			SettleNeoJudgement judgement = SettleNeoJudgement.create(billentity);
			// The handler map is keyed by bill id; any bill absent from it gets no row and is
			// later filtered out.
			Map<Long,SettleNeoJudgeHandler> billHandler = judgement.getBillHandler(billIds);
			for(Map.Entry<Long,SettleNeoJudgeHandler> entry : billHandler.entrySet()) {
				// Each row is (bill id, handler id), matching the cbillid and judgeid columns
				// declared below.
				valueObjs.add(new Object[] {entry.getKey(),entry.getValue().getId()});
			}		
		}
		
		// 创建metainfo
		Map<String, DataType> metaInfos = new HashMap<>(2);
		metaInfos.put("cbillid", DataType.LongType);
		metaInfos.put("judgeid", DataType.LongType);
		
		// 构造DataSet
		return DataSetUtils.buildDataSet(metaInfos,valueObjs);		
	}
}
