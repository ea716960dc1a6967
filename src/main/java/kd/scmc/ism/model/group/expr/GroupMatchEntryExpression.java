/*
 * Expresses a group condition as a flat list of factors that must all hold, a plain AND with no
 * formula text. addFactor appends factors that use the "in" comparison, and isMatch checks each
 * factor's data id against its single group through the classifier.
 */
package kd.scmc.ism.model.group.expr;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.model.group.DataGroupClassfier;

/**
 * 用分录实现的组匹配条件
 *
 */
public class GroupMatchEntryExpression implements IGroupMatchExpression {

	private List<GroupMatchFactor> factors = new ArrayList<>(16);
	
	public List<GroupMatchFactor> getFactors() {
		return factors;
	}
	
	public void addFactor(String key, Long groupId, Long relationId) {
		getFactors().add(new GroupMatchFactor(key, groupId, relationId));
	}

	@Override
	public Set<String> getKeys() {
		Set<String> keys = new HashSet<>(factors.size());
		for (GroupMatchFactor factor : factors) {
			keys.add(factor.getKey());
		}
		return keys;
	}

	@Override
	public boolean isMatch(final Map<String, Object> param, DataGroupClassfier classfier) {
		List<GroupMatchFactor> factors = this.getFactors();
		// No factors means every data matches.
		if (factors.isEmpty()) {
			return true;
		}
		for(GroupMatchFactor factor : factors) {
			Long dataId = (Long) param.get(factor.getKey());
			// A missing data id or a missing classifier fails the whole match at once, without
			// checking the remaining factors.
			if (CommonUtils.idIsNull(dataId) || classfier == null) {
				return false;
			}
			if (!classfier.isDataOnGroup(dataId, factor.getGroupId(), factor.getRelationId())) {
				return false;
			}
		}
		return true;
	}
}
