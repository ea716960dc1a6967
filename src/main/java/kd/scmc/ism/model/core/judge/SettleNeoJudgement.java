/*
 * Loads every enabled settlement judge config for one bill type and matches bills against them.
 * create runs init, which queries the configs by ascending priority and builds one handler per
 * row. getBillHandler then queries the bills once, using the union of all handlers' field keys,
 * and tries the handlers in that query order. A bill goes to the first handler whose filter it
 * meets and whose relation or org check passes. A bill row that meets a handler's filter is
 * removed from later handlers even when that check fails.
 */
package kd.scmc.ism.model.core.judge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.formula.BOSExpression;
import kd.bos.formula.FormulaEngine;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.ism.common.utils.CommonUtils;

/**
 * <h1>单据类型的判断器</h1>
 * 
 */
public class SettleNeoJudgement {

	private final String billType;
	private List<SettleNeoJudgeHandler> handlers = new ArrayList<>();

	private SettleNeoJudgement(final String formId) {
		this.billType = formId;
	}

	/**
	 * 创建传入单据类型的判断器
	 * 
	 * @param billtype
	 */
	public static SettleNeoJudgement create(final String billtype) {
		SettleNeoJudgement sbJudgement = new SettleNeoJudgement(billtype);
		sbJudgement.init();
		return sbJudgement;
	}

	/**
	 * <h2>查询数据库并构建句柄</h2>
	 */
	public void init() {
		QFilter filter = new QFilter("bill", "=", billType).and("enable", "=", Boolean.TRUE);
		DynamicObjectCollection settleJudgements = QueryServiceHelper.query("ism_interorgsettlecfg", "id, bill, number, balanceorg, ownerorg, settlerelation, billfilterstr, billfilterstr_tag, priority", filter.toArray(),
				"priority asc");
		if (settleJudgements == null || settleJudgements.isEmpty()) {
			return;
		}
		for (DynamicObject settleJudgement : settleJudgements) {
			SettleNeoJudgeHandler handler = SettleNeoJudgeHandler.build(settleJudgement);
			handlers.add(handler);
		}
	}

	/**
	 * 获取单据信息与对应的判断器
	 */
	public Map<Long, SettleNeoJudgeHandler> getBillHandler(Collection<Long> billIds) {
		if (handlers == null) {
			return new HashMap<>(128);
		}
		Set<String> allNeedQueryKeys = getAllNeedQueryKeys();
		allNeedQueryKeys.add("id");
		// Unconfigured handler keys show up as empty or null and would otherwise end up in the
		// select field list.
		allNeedQueryKeys.remove("");
		allNeedQueryKeys.remove(null);
		DynamicObjectCollection billInfos = QueryServiceHelper.query("SettleNeoJudgement.getBillHandler", billType, CommonUtils.transToStr(allNeedQueryKeys),
				new QFilter("id", "in", billIds).toArray(), "id asc");
		// A LinkedList lets rows be removed through the iterator, so each later handler sees only
		// the rows no earlier handler matched.
		List<DynamicObject> objs = new LinkedList<>(billInfos);
		Map<Long, SettleNeoJudgeHandler> idToHandler = new HashMap<>(billIds.size());
		for (SettleNeoJudgeHandler handler : handlers) {
			boolean isConfigSR = handler.isConfigSettleRelation();
			boolean isConfigSD = handler.isConfigSupAndDem();
			Iterator<DynamicObject> iterator = objs.iterator();
			while(iterator.hasNext()) {
				DynamicObject billRowInfo = iterator.next();
				Long billId = billRowInfo.getLong("id");
				// The query can return several rows per bill id; once an id has a handler, its
				// remaining rows are dropped.
				if (idToHandler.containsKey(billId)) {
					iterator.remove();
					continue;
				}
				if (isMatchFilter(handler, billRowInfo)){
					iterator.remove();
					//如果判断单据行满足条件，走后面的判断
				} else {
					continue;
				}
				if (checkCanSettle(handler, isConfigSR, isConfigSD, billRowInfo)) {
					idToHandler.put(billId, handler);
				}
			}
		}
		return idToHandler;
	}
	
	private boolean checkCanSettle(SettleNeoJudgeHandler handler,boolean isConfigSR, boolean isConfigSD, DynamicObject billRowInfo) {
		// A non-zero settle relation value is enough on its own; the orgs are not examined.
		if (isConfigSR && billRowInfo.getLong(handler.getSettleRelationKey()) != 0) {
			//有结算关系的情况，直接成立
			return true;
		} 
		if (isConfigSD) {
			//结算组织与货主组织不一致时返回true
			long onwerId = billRowInfo.getLong(handler.getOwnerOrgKey());
			// When the owner org field has a type field, a row is accepted only if that type is
			// bos_org; the settle org check below follows the same rule.
			if(handler.getOwnerOrgTypeKey()!=null && !"bos_org".equals(billRowInfo.getString(handler.getOwnerOrgTypeKey()))) {
				return false;
			}
			long settleOrgId = billRowInfo.getLong(handler.getSettleOrgKey());
			if(handler.getSettleOrgTypeKey()!=null && !"bos_org".equals(billRowInfo.getString(handler.getSettleOrgTypeKey()))) {
				return false;
			}
			// Owner 100 and settle 200 gives true; owner 100 and settle 100 gives false; either
			// one at 0 gives false.
			return onwerId != 0 && settleOrgId != 0 && onwerId != settleOrgId;
		}
		return false;
	}
	
	private boolean isMatchFilter(SettleNeoJudgeHandler handler, DynamicObject billRowInfo) {
		BOSExpression expr = handler.getExpr();
		// 未配置过滤条件时视为满足
		if (expr == null) {
			return true;
		}
		Map<String, Object> ctx = new HashMap<>(16);
		
		Set<String> vars = expr.getVars();
		// An expression with no variables counts as matched and is not evaluated.
		if (vars.isEmpty()) {
			return true;
		}
		for (String var : vars) {
			ctx.put(var, billRowInfo.get(var));
		}
		// Each variable is filled with the row's value under the same name, and the formula's
		// result is cast to Boolean.
		return (Boolean) FormulaEngine.execExcelFormula(expr.getExpr(), ctx, null);

	}

	/**
	 * Union of every handler's field keys, which may include null or empty entries.
	 */
	public Set<String> getAllNeedQueryKeys() {
		Set<String> keys=new HashSet<>(handlers.size());
		for(SettleNeoJudgeHandler handler:handlers) {
			keys.addAll(handler.getNeedQueryKeys());
		}
		return keys;
	}
}
