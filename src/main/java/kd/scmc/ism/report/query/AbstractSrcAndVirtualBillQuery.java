/*
 * Runs a concrete report query and then narrows the rows by the column filters set on the table
 * header. A subclass supplies reportQuery() and may hold back header filters through
 * isSkipColumnFilter(). When the subclass returns null or throws QueryNoDataException, query()
 * logs the case and returns an empty DataSet that has only a long billid column. The two protected
 * helpers build source-bill and virtual-bill model filters from the report's FilterInfo.
 */
package kd.scmc.ism.report.query;

import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.datatype.IntegerType;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.scmc.ism.common.exception.QueryNoDataException;
import kd.scmc.ism.common.model.entity.ModelFilter;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DataSetUtils;
import kd.scmc.ism.model.vg.impl.FilterInfoValueGetter;
import kd.scmc.ism.report.comm.SrcAndVirtualBillCommBiz;

public abstract class AbstractSrcAndVirtualBillQuery extends AbstractReportListDataPlugin {

	protected static final Log logger = LogFactory.getLog(AbstractSrcAndVirtualBillQuery.class);
	
	/**
	 * Fixed order: the subclass query first, then the header filters on its result; nothing is
	 * filtered when the base query yields no data.
	 */
	@Override
	public DataSet query(ReportQueryParam rQueryParam, Object obj) throws Throwable {
		
		try {
			DataSet reportQuery = this.reportQuery(rQueryParam, obj);
			if(reportQuery == null) {
				throw new QueryNoDataException();
			}
			reportQuery = addColumnFilter(rQueryParam, reportQuery);
			return reportQuery;
		}catch(QueryNoDataException e) {
			//返回空数据时做的处理
			logger.info(e.getMessage());
			// The billid column keeps the empty result shaped like a normal one for the report
			// list.
			return DataSetUtils.buildEmptyDataSet(new Field[] {new Field("billid",DataType.LongType)});
		}
	}

	/**
	 * 对超出过滤中的列过滤条件进行处理
	 * 
	 * @param rQueryParam
	 * @param reportQuery
	 * @return
	 */
	private DataSet addColumnFilter(ReportQueryParam rQueryParam, DataSet reportQuery) {
		// Each kept header item becomes a QFilter string, and the strings are joined with " and "
		// into one DataSet filter expression.
		List<FilterItemInfo> qFilters = rQueryParam.getFilter().getTableHeadFilterItems();
		if (CommonUtils.collectionIsNotEmpty(qFilters)) {
			StringBuilder filterStrs = new StringBuilder();
			boolean isFrist = true;
			for (FilterItemInfo filterItemInfo : qFilters) {
				//如果存在需要跳过的，传递标记
				if (isSkipColumnFilter(filterItemInfo)) {
					continue;
				}

				if (!isFrist) {
					filterStrs.append(" and ");
				}
				// The flag clears only after an item is kept, so skipped items never cause a
				// leading " and ".
				isFrist = false;

				String columnName = filterItemInfo.getPropName();
				// The column's type is read from the result's own row meta, so each header filter
				// must name a field that this DataSet actually has.
				DataType dataType = reportQuery.getRowMeta().getField(columnName).getDataType();
				String filterStr = new QFilter(columnName, filterItemInfo.getCompareType(),
						transType(filterItemInfo.getValue(), dataType)).toString();
				filterStrs.append(filterStr);

			}
			reportQuery = reportQuery.filter(filterStrs.toString());

		}
		return reportQuery;
	}

	/**
	 * Header values for Integer columns are parsed from their text, so "3" becomes 3; values for
	 * every other type pass through unchanged.
	 */
	private Object transType(Object value, DataType dataType) {
		//根据类型智能转化
		if(dataType instanceof IntegerType)
			return Integer.valueOf(value.toString());
		return value;
	}

	/**
	 * 具体的报表数据查询
	 * 
	 * @param rqparam
	 * @param paramObject
	 * @return
	 */
	protected abstract DataSet reportQuery(ReportQueryParam rqparam, Object paramObject)throws Throwable;

	/**
	 * 获取源单据的模型过滤条件
	 * 
	 * @param filterInfo
	 * @return
	 */
	protected List<ModelFilter> getSrcBillModelFilter(FilterInfo filterInfo) {
		return SrcAndVirtualBillCommBiz.getSrcBillModelFilter(new FilterInfoValueGetter(filterInfo));
	}

	/**
	 * 获取虚拟单据的模型过滤条件
	 * 
	 * @param filterInfo
	 * @return
	 */
	protected List<ModelFilter> getVBillModelFilter(FilterInfo filterInfo) {
		return SrcAndVirtualBillCommBiz.getVBillModelFilter(new FilterInfoValueGetter(filterInfo));
	}
	
	
	/**
	 *  判断是否跳过该列过滤条件。
	 * @return true,表示跳过该列过滤条件
	 */
	protected boolean isSkipColumnFilter(FilterItemInfo filterItemInfo) {
		// By default, every header filter applies.
		return false;
	}
	
	
}
