/*
 * Match unit for a business direction scheme record. It maps the stored direction code and builds
 * its filter expression from the record's bill filter text, if there is any.
 */
package kd.scmc.ism.model.match.unit.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.utils.control.FilterGridUtils;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * 业务方向处理维度，附带过滤条件
 *
 */
public class BizDirectMatchUnit extends AbstractExpressionUnit {

	private final String direct;
	
	public static BizDirectMatchUnit build(DynamicObject obj) {
		return new BizDirectMatchUnit(obj);
	}
	
	protected BizDirectMatchUnit(DynamicObject resultObject) {
		super(resultObject);
		String direct = resultObject.getString("direct");
		// Code "0" becomes "B" and code "1" becomes "R"; any other value is kept unchanged.
		if (direct.equals("0")) {
			direct = "B";
		} else if (direct.equals("1")) {
			direct = "R";
		}
		this.direct = direct;
		String billtype = resultObject.getDynamicObject("bill").getString("number");
		String filterStr = resultObject.getString("billfilterstr_tag");
		// Empty filter text leaves the expression unset, so the unit matches any bill.
		if (StringUtils.isNotEmpty(filterStr)) {
			setExpr(FilterGridUtils.filterTextToExpression(billtype, filterStr));
		}
	}

	/**
	 * 获取方向
	 * 
	 */
	public String getDirect() {
		return direct;
	}
}
