/*
 * Holds one condition term: the param key whose data id is tested, the comparison text, the
 * relation id and a set of group ids. The four-argument constructor takes any comparison and any
 * number of groups; the three-argument one always uses COMP_IN with one group.
 */
package kd.scmc.ism.model.group.expr;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * 集团匹配表达式的因子
 *
 */
public class GroupMatchFactor {

	private String key;
	
	private String compare;
	
	private Long relationId;
	
	/**
	 * A set, so duplicate group ids from configuration collapse into one.
	 */
	private Set<Long> groupIds = new HashSet<>(16);
	
	
	public GroupMatchFactor(String key, String compare, Collection<Long> groupIds, Long relationId) {
		this.key = key;
		this.compare = compare;
		this.groupIds.addAll(groupIds);
		this.relationId = relationId;
	}
	
	/**
	 * 从本方法构造的默认使用in比较操作，所以只在分录中使用的比较时使用本方法
	 * @param key
	 * @param groupId
	 * @param relationId
	 */
	public GroupMatchFactor(String key, Long groupId, Long relationId) {
		this.key = key;
		this.compare = COMP_IN;
		this.groupIds.add(groupId);
		this.relationId = relationId;
	}
	
	/**
	 * Returns one element of the set, or null when it is empty; with several ids, which one comes
	 * back depends on HashSet iteration order.
	 */
	public Long getGroupId() {
		if (groupIds.isEmpty()) {
			return null;
		}
		return groupIds.iterator().next();
	}
	
	public Set<Long> getGroupIds() {
		return groupIds;
	}

	public String getKey() {
		return key;
	}

	public String getCompare() {
		return compare;
	}
	
	public Long getRelationId() {
		return relationId;
	}
	
	/**
	 * Only this text means membership; GroupMatchCondtionExpression negates the result for every
	 * other comparison text.
	 */
	public static final String COMP_IN = "in";
}
