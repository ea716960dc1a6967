package kd.scmc.ism.model.group.expr;

import java.util.Map;
import java.util.Set;

import kd.scmc.ism.model.group.DataGroupClassfier;

/**
 * 组匹配顶层接口
 *
 */
public interface IGroupMatchExpression {

	/**
	 * 返回模型数据属性标识列表 PK like structure.field
	 * @return
	 */
	Set<String> getKeys();
	
	/**
	 * 进行数据分组匹配
	 * @param datas 匹配数据 key:同getKeys; value:数据的pk
	 * @param groupClassfer 分组分类器
	 * @return 该组下的数据是否匹配该分组
	 */
	boolean isMatch(Map<String, Object> datas, DataGroupClassfier groupClassfer);
}
