/*
 * Lets an expression unit build its filter expression from the match condition entries on its
 * scheme record.
 */
package kd.scmc.ism.model.match.unit.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.formula.BOSExpression;
import kd.scmc.ism.business.helper.MatchConditionHelper;
import kd.scmc.ism.common.utils.CommonUtils;

/**
 * 
 * 带条件处理的处理维度
 * 
 */
public abstract class AbstractConditionMatchUnit extends AbstractExpressionUnit {
	
	protected AbstractConditionMatchUnit(DynamicObject resultObject) {
		super(resultObject);
	}
	
	/**
	 * 初始化匹配条件，用于对数据的筛选、匹配
	 * 
	 */
	protected void initCondition() {
		// The constructor does not call this method, so a subclass must invoke it before the
		// condition takes effect. With no condition entries the expression stays unset and the
		// inherited isMatch accepts every argument.
		DynamicObjectCollection mcEntries = getResultObject().getDynamicObjectCollection("matchconditions");
		if (CommonUtils.collectionIsNotEmpty(mcEntries)) {
			String expression = MatchConditionHelper.buildExpression(mcEntries);
			setExpr(new BOSExpression(expression));
		}
	}
}
