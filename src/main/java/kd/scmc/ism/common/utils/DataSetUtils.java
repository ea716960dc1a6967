package kd.scmc.ism.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.JoinType;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;

/**
 * DataSet 工具类
 */
public class DataSetUtils {

	/**
	 * inner join表操作,默认两个表都取所有字段
	 * @param leftDataSet    左表
	 * @param aOnFiled	        左表字段
	 * @param rightDataSet   右表
	 * @param bOnFiled       右表字段
	 * @return
	 */
	public static DataSet innerJoinDataSet(DataSet leftDataSet,String aOnFiled,DataSet rightDataSet,String bOnFiled) {
		return joinDataSet(leftDataSet, aOnFiled, rightDataSet, bOnFiled, JoinType.INNER);
	}

	/**
	 * join表操作,默认两个表都取所有字段
	 * @param leftDataSet    左表
	 * @param aOnFiled	        左表字段
	 * @param rightDataSet   右表
	 * @param bOnFiled       右表字段
	 * @param joinType       join 类型
	 * @return
	 */
	public static DataSet joinDataSet(DataSet leftDataSet,String aOnFiled,DataSet rightDataSet,String bOnFiled, JoinType joinType) {
		// Both sides select all of their field names, so a column name present in both tables can
		// clash in the result.
		return leftDataSet.join(rightDataSet,joinType)
		.on(aOnFiled, bOnFiled)
		.select(leftDataSet.getRowMeta().getFieldNames(), rightDataSet.getRowMeta().getFieldNames())
		.finish();
	}
	
	
	/**
	 * 构建临时的DataSet
	 * @param algokey
	 * @param metaInfos
	 * @param values
	 * @return
	 */
	public static DataSet buildDataSet(String algokey,Map<String, DataType> metaInfos,Collection<Object[]> values) {
		// Column order follows the map's iteration order, so each Object[] in values must use that
		// same order; pass a LinkedHashMap to make it predictable.
		Field[] fields = new Field[metaInfos.size()];
		int index = 0;
		for (Map.Entry<String, DataType> metaInfo : metaInfos.entrySet()) {
			fields[index] = new Field(metaInfo.getKey(), metaInfo.getValue());
			index++;
		}
		return buildDataSet(algokey, fields, values);
	}

	/**
	 * 构建临时的DataSet
	 * @param algokey
	 * @param fields
	 * @param values
	 * @return
	 */
	private static DataSet buildDataSet(String algokey,Field[] fields,Collection<Object[]> values) {
		// The DataSet reads values through an iterator, so the collection should not change while
		// the DataSet is in use.
		RowMeta rowMeta = new RowMeta(fields);
		return Algo.create(algokey)
		.createDataSet(values.iterator(), rowMeta);
	}
	

	/**
	 * 构建临时的DataSet
	 * @param metaInfos
	 * @param values
	 * @return
	 */
	public static DataSet buildDataSet(Map<String, DataType> metaInfos,Collection<Object[]> values) {
		return buildDataSet("DataSetUtils.buildDataSet", metaInfos, values);
	}
	
	/**
	 * 构建空的DateSet
	 * @param fields
	 * @return
	 */
	public static DataSet buildEmptyDataSet(Field[] fields) {
		List<Object[]> values = new ArrayList<>(16);
		return buildDataSet("DataSetUtils.buildDataSet", fields, values);
	}
	
	/**
	 * 从dataset 内获取指定字段列表,并合并,返回结果为唯一列表
	 * @param ds        数据集
	 * @param field     指定列
	 * @return 合并去重后的结果
	 */
	public static <T> Set<T> getValuesFromDataSet(DataSet ds,String field){
		Set<T> values = new HashSet<>(128);
		// A copy is iterated so the caller's DataSet is not consumed and can still be used. Null
		// values are kept as one entry.
		DataSet copyDataSet = ds.copy();
		
		try {
			for (Row row : copyDataSet) {
				values.add(row.get(field));
			}
		} finally {
			copyDataSet.close();
		}
		return values;
	}

	

}
