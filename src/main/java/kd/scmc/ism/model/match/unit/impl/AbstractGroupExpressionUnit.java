/*
 * Adds a group-range check to condition matching. A unit matches only when its inherited
 * expression passes and the bill values for the group condition's keys fall within the configured
 * groups, as judged by the unit's classifier. Both the group condition and the classifier are set
 * from outside after construction.
 */
package kd.scmc.ism.model.match.unit.impl;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.model.group.DataGroupClassfier;
import kd.scmc.ism.model.group.expr.IGroupMatchExpression;
import kd.scmc.ism.model.match.entity.MatchArgs;

/**
 * 
 * 带条件和带数据范围处理的处理维度
 * 
 * 
 */
public abstract class AbstractGroupExpressionUnit extends AbstractConditionMatchUnit {
	
	private IGroupMatchExpression groupCondition = null;
	private DataGroupClassfier classfier;

	protected AbstractGroupExpressionUnit(DynamicObject resultObject) {
		super(resultObject);
	}

	@Override
	public boolean isMatch(MatchArgs args) {
		// The check short-circuits: the group check runs only after the expression has passed.
		return super.isMatch(args) && groupMatch(args);
	}

	private boolean groupMatch(MatchArgs args) {
		// A unit without a group condition has no range restriction.
		if (groupCondition == null) {
			return true;
		}
		Map<String, Object> groupDimValue = buildMatchParam(args, groupCondition.getKeys());
		return groupCondition.isMatch(groupDimValue, getClassfier());
	}

	public void setClassfier(DataGroupClassfier classfier) {
		this.classfier = classfier;
	}

	public DataGroupClassfier getClassfier() {
		return classfier;
	}

	public void setGroupCondition(IGroupMatchExpression groupCondition) {
		this.groupCondition = groupCondition;
	}

	public IGroupMatchExpression getGroupCondition() {
		return groupCondition;
	}
}
