/*
 * Builds a boolean match condition from configuration entry rows and evaluates it against a map of
 * data ids. create runs init once, which stores one factor per entry keyed by the entry id and
 * assembles a formula text from each entry's gleft text, its id, its gright text and, between
 * entries, the entry's glogic. isMatch tests every factor through the classifier, swaps each id in
 * the formula for true or false, and hands the resulting text to FormulaEngine for Excel-style
 * evaluation.
 */
package kd.scmc.ism.model.group.expr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.config.client.util.StringUtils;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.formula.FormulaEngine;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.group.DataGroupClassfier;

public class GroupMatchCondtionExpression implements IGroupMatchExpression{
	
	/**
	 * Keyed by entry id; the same ids appear as tokens in sourceExpr, so this map and the formula
	 * text must stay in step.
	 */
	private Map<Long, GroupMatchFactor> factors = new HashMap<>(16);
	
	private String sourceExpr = null;

	
	/**
	 * Construction goes only through this factory, so init has filled factors and sourceExpr
	 * before isMatch can be called.
	 */
	public static GroupMatchCondtionExpression create(DynamicObjectCollection gmcEntries) {
		GroupMatchCondtionExpression expr = new GroupMatchCondtionExpression();
		expr.init(gmcEntries);
		return expr;
	}
	
	private GroupMatchCondtionExpression() {
	}
	
	private void init(DynamicObjectCollection gmcEntries) {
		StringBuilder exprBuilder  = new StringBuilder();
		for (int i = 0; i < gmcEntries.size(); i++) {
			DynamicObject mcEntry = gmcEntries.get(i);
			String left = mcEntry.getString("gleft");
			if (!StringUtils.isEmpty(left)) {
				exprBuilder.append(left);
			}
			
			long entryId = mcEntry.getLong("id");
			GroupMatchFactor factor = buildFactor(mcEntry);
			factors.put(entryId, factor);
			
			exprBuilder.append(entryId);
			
			String right = mcEntry.getString("gright");
			if (!StringUtils.isEmpty(right)) {
				exprBuilder.append(right);
			}
			// An entry's glogic joins it to the next entry, so the last entry's glogic is never
			// read. Example: entries 11 and 12 with glogic "and" on the first give "11 and 12".
			if (i < (gmcEntries.size() - 1)) {
				exprBuilder.append(" ");
				exprBuilder.append(mcEntry.getString("glogic"));
				exprBuilder.append(" ");
			}
		}
		sourceExpr = exprBuilder.toString();
	}
	
	private GroupMatchFactor buildFactor(DynamicObject mcEntry) {
		String key = mcEntry.getString("gconditiondimkey");
		String compare = mcEntry.getString("gcomparison");
		String conditionValueStr = mcEntry.getString("gconditionvaluestr_tag");
		DynamicObject relationId = mcEntry.getDynamicObject("grouprelation");
		// The value text is parsed as a JSON list, and each element goes through its string form
		// into a Long, so both numeric and quoted ids are accepted.
		List<?> list = SerializationUtils.fromJsonStringToList(conditionValueStr, Object.class);
		List<Long> groupIds = new ArrayList<>(list.size());
		for (Object groupId : list) {
			groupIds.add(Long.valueOf(String.valueOf(groupId)));
		}
		return new GroupMatchFactor(key, compare, groupIds, DynamicObjectUtil.getPkValue(relationId));
	}

	@Override
	public boolean isMatch(final Map<String, Object> param, DataGroupClassfier classfier) {
		// With no entries the formula is empty and every data matches.
		if (StringUtils.isEmpty(sourceExpr)) {
			return true;
		}
		
		if (classfier == null) {
			return false;
		}
		
		Map<Long, Boolean> factorResults = new HashMap<>(16);
		for (Map.Entry<Long, GroupMatchFactor> entryFactor : factors.entrySet()) {
			Long id = entryFactor.getKey();
			boolean result = checkFactor(entryFactor.getValue(), param, classfier);
			factorResults.put(id, result);
		}
		
		// Each id token is replaced by its factor result, so "11 and 12" becomes, for example,
		// "true and false" before evaluation.
		String exprs = sourceExpr;
		for (Map.Entry<Long, Boolean> factorResult : factorResults.entrySet()) {
			exprs = exprs.replaceAll(String.valueOf(factorResult.getKey()), String.valueOf(factorResult.getValue()));
		}
		return (boolean) FormulaEngine.execExcelFormula(exprs);
	}
	
	/**
	 * A factor holds when the data id under its key lies in any of its groups. For the "in"
	 * comparison that is the result; for any other comparison the result is negated, so a missing
	 * data id satisfies a non-"in" factor.
	 */
	private boolean checkFactor(GroupMatchFactor factor, final Map<String, Object> param, DataGroupClassfier classfier) {
		Long dataId = (Long) param.get(factor.getKey());
		if (classfier == null) {
			return false;
		}
		boolean isOnGroup = false;
		if (dataId != null) {
			for (Long groupId : factor.getGroupIds()) {
				if (classfier.isDataOnGroup(dataId, groupId, factor.getRelationId())) {
					isOnGroup = true;
					break;
				}
			}
		}
		if (GroupMatchFactor.COMP_IN.equals(factor.getCompare())) {
			return isOnGroup;
		} else {
			return !isOnGroup;
		}
	}

	@Override
	public Set<String> getKeys() {
		Set<String> keys = new HashSet<>(factors.size());
		for (GroupMatchFactor factor : factors.values()) {
			keys.add(factor.getKey());
		}
		return keys;
	}
}
