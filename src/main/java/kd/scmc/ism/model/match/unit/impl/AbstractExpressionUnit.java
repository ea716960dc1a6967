/*
 * Decides a match by evaluating a boolean formula against values read from the settlement bill
 * held in the match arguments. The formula's variables name the bill fields to read. Each value is
 * converted into a form the formula can compare: a referenced record becomes an ID, which is the
 * master ID when a control checker is set, and localized text becomes its current-locale value.
 * With no expression, or an expression without variables, every argument matches. Subclasses set
 * the expression and reuse buildMatchParam for their own checks.
 */
package kd.scmc.ism.model.match.unit.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.entity.formula.BOSExpression;
import kd.bos.formula.FormulaEngine;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scmc.ism.business.helper.CtrlInfoChecker;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.bill.ISettleBillModel;
import kd.scmc.ism.model.match.entity.MatchArgs;
import kd.scmc.ism.model.match.unit.AbstractMatchUnit;

public abstract class AbstractExpressionUnit extends AbstractMatchUnit {
	public static final Log log = LogFactory.getLog(AbstractExpressionUnit.class);
	private CtrlInfoChecker ctrlChecker;
	private BOSExpression expr;
	
	protected AbstractExpressionUnit(DynamicObject resultObject) {
		super(resultObject);
	}

	@Override
	public boolean isMatch(MatchArgs args) {
		// A unit without an expression imposes no condition.
		if (expr == null) {
			return true;
		}
		Set<String> vars = expr.getVars();
		if (vars.isEmpty()) {
			return true;
		}
		Map<String, Object> param = buildMatchParam(args, vars);
		// The formula result is cast to Boolean, so the expression must evaluate to true or false.
		return (Boolean) FormulaEngine.execExcelFormula(expr.getExpr(), param, null);
	}

	public Set<String> getDimKeys() {
		// A new set is returned each time, so callers can change it without affecting the
		// expression.
		Set<String> fields = new HashSet<>(32);
		if (expr != null) {
			fields.addAll(expr.getVars());
		}
		return fields;
	}

	public void setExpr(BOSExpression expr) {
		this.expr = expr;
	}

	protected Map<String, Object> buildMatchParam(MatchArgs args, Set<String> vars) {
		if (CommonUtils.collectionIsEmpty(vars)) {
			return new HashMap<>(0);
		}
		Map<String, Object> info = new HashMap<>(vars.size());
		ISettleBillModel billModel = args.getBillModel();
		// When there is no bill model, an empty map is returned and the formula sees no values for
		// its variables.
		if (billModel == null) {
			return info;
		}
		DynamicObject dynaObj;
		Object value;
		for (String var : vars) {
			value = billModel.getValue(var);
			if (value instanceof DynamicObject) {
				dynaObj = (DynamicObject) value;
				value = getMasterObjectId(dynaObj);
			} else if (value instanceof ILocaleString) {
				ILocaleString localValue = (ILocaleString) value;
				value = localValue.getLocaleValue();
			}
			info.put(var, value);
		}
		return info;
	}

	public void setChecker(CtrlInfoChecker ctrlChecker) {
		this.ctrlChecker = ctrlChecker;
	}

	public CtrlInfoChecker getCtrlChecker() {
		return ctrlChecker;
	}

	protected Object getMasterObjectId(DynamicObject dynaObj) {
		CtrlInfoChecker ctrlChecker = getCtrlChecker();
		// Without a checker the record's own primary key is used. With a checker, the checker maps
		// the record to its master ID.
		if (ctrlChecker == null) {
			return DynamicObjectUtil.getPkValue(dynaObj);
		}
		return ctrlChecker.getMasterId(dynaObj);
	}
}
