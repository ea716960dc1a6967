/*
 * Match unit for one price rule entry. A bill matches when its business time lies within the
 * entry's effective range, the direct-field equality expression passes and the group range
 * condition passes. After build, initDirectDim and initGroupDim create the expression and the
 * group condition from field mapping lists.
 */
package kd.scmc.ism.model.match.unit.impl;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.formula.BOSExpression;
import kd.bos.orm.query.QFilter;
import kd.scmc.ism.business.helper.MatchConditionHelper;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.bill.ISettleBillModel;
import kd.scmc.ism.model.group.expr.GroupMatchEntryExpression;
import kd.scmc.ism.model.mapcfg.fieldinfo.MatchFieldInfo;
import kd.scmc.ism.model.match.entity.MatchArgs;

/**
 * 
 * 价格策略分录处理维度，附带生效日期校验、直接条件和分组数据范围条件
 *
 */
public class PriceRuleEntryMatchUnit extends AbstractGroupExpressionUnit {
	
	public static PriceRuleEntryMatchUnit build(DynamicObject resultObject) {
		return new PriceRuleEntryMatchUnit(resultObject);
	}
	
	private PriceRuleEntryMatchUnit(DynamicObject resultObject) {
		super(resultObject);
	}

	@Override
	public boolean isMatch(MatchArgs args) {
		// The effective range is checked first. Without a bill model a null business time is
		// passed on, and the helper decides the result.
		return isEffective(args.getBillModel()) && super.isMatch(args);
	}

	private boolean isEffective(ISettleBillModel model) {
		Date startDate = getResultObject().getDate("entrystarteffectivedate");
		Date endDate = getResultObject().getDate("entryendeffectivedate");
		Date bizTime = null;
		if (model != null) {
			bizTime = (Date) model.getValue("biztime");
		}
		return MatchConditionHelper.isOnEffective(bizTime, startDate, endDate);
	}

	/**
	 * 初始化直接匹配维度，将各维度字段有值的相等条件以 AND 组合成匹配表达式
	 * 
	 */
	public void initDirectDim(List<MatchFieldInfo> directMatchFields) {
		DynamicObject priceRuleEntry = getResultObject();
		StringBuilder exprBuilder = new StringBuilder();
		boolean addAnd = false;
		for (MatchFieldInfo info : directMatchFields) {
			String dimKey = info.getMatchDimKey();
			String modelKey = info.getModelKey();
			Object value = priceRuleEntry.get(dimKey);
			// Null values and empty strings add no condition. An entry with no filled fields
			// therefore leaves the expression unset and matches any bill.
			if(value == null) {
				continue;
			}
			if(value instanceof DynamicObject) {
				// A referenced record is compared by ID, which is the master ID when a checker is
				// set, the same way buildMatchParam converts bill values.
				value = getMasterObjectId((DynamicObject)value);
			} else if(value instanceof String) {
				if(StringUtils.isEmpty((String) value)) {
					continue;
				}
			}
			if(addAnd) {
				exprBuilder.append(" AND ");
			} else {
				addAnd = true;
			}
			// The text of each filter is joined with " AND ". For example, two filled fields
			// produce the first filter's text, then " AND ", then the second filter's text.
			exprBuilder.append(new QFilter(modelKey, "=", value));
		}
		String expression = exprBuilder.toString();
		if(StringUtils.isNotEmpty(expression)) {
			setExpr(new BOSExpression(expression));
		}
	}

	/**
	 * 初始化组数据匹配维度
	 * 
	 */
	public void initGroupDim(List<MatchFieldInfo> groupMatchFields) {
		GroupMatchEntryExpression conditions = new GroupMatchEntryExpression();
		for (MatchFieldInfo fieldInfo : groupMatchFields) {
			String dimKey = fieldInfo.getMatchDimKey();
			DynamicObject groupObj = getResultObject().getDynamicObject(dimKey);
			// Dimensions without a group record are skipped. Each filled dimension adds a factor
			// made of the model key, the group ID and the ID of the field's group relation.
			if (groupObj == null) {
				continue;
			}
			conditions.addFactor(fieldInfo.getModelKey(), DynamicObjectUtil.getPkValue(groupObj),
					DynamicObjectUtil.getPkValue(fieldInfo.getGroupRelation()));
		}
		// The group condition is set even when no factor was added.
		setGroupCondition(conditions);
	}
}
