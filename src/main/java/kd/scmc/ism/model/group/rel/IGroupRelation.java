/*
 * Describes one relation between a data entity type and a group entity type, identified by getId,
 * that maps data ids to the groups they belong to.
 */
package kd.scmc.ism.model.group.rel;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 集团关系; 元数据实体与集团、业务组织等数据的关系 
 * 例如user和businessunit，employee与orgunit，customer与org，country与country，等的关系
 *
 */
public interface IGroupRelation {

	/**
	 * 分组关系id
	 * @return
	 */
	Long getId();

	/**
	 * 获取数据所在的组ID
	 * @param dataIds
	 * @return key:数据id，value:所在组的id；所在组可以对应多个关系，但同一个组只能存在一个
	 */
	Map<Long, List<Long>> getGroupIds(Collection<Long> dataIds);
	
	Map<Long, String> getGroupLongNumber(Collection<Long> dataIds);
	
	/**
	 * Entity type names on the two sides of the relation: the data side here, the group side
	 * below.
	 */
	String getDataEntityType();
	
	String getGroupEntityType();
	
	String getLongNumberDLM();
}
