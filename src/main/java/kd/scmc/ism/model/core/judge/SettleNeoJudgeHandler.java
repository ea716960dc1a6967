/*
 * Holds one inter-org settlement judge rule built from a config row: the bill type, the field keys
 * for settle org, owner org and settle relation, each org key's item class type field when the
 * metadata has one, a priority and an optional compiled bill filter. The static build method is
 * the only way to create a handler, and it reads every value once. SettleNeoJudgement collects the
 * field keys from all handlers to query bill rows, then uses each handler's filter, org keys and
 * relation key to decide whether a row can settle.
 */
package kd.scmc.ism.model.core.judge;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.formula.BOSExpression;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.common.utils.control.FilterGridUtils;

import org.apache.commons.lang.StringUtils;

/**
 * <h1>单行判断句柄</h1>
 * 
 */
public class SettleNeoJudgeHandler implements Comparable<SettleNeoJudgeHandler> {

	/**
	 * Stays 0 when the config object is null; compareTo puts higher values first.
	 */
	private int priority = 0;
	private String settleOrgKey;//结算组织
	/**
	 * Set only when the settle org field's property reports an item class type; otherwise null,
	 * and the org-type check in SettleNeoJudgement is skipped.
	 */
	private String settleOrgTypeKey;
	private String ownerOrgKey;//货主组织
	private String ownerOrgTypeKey;
	private String settleRelationKey;
	private BOSExpression expr;
	private Long id;
	private String billtype;

	public static SettleNeoJudgeHandler build(final DynamicObject settleJudgecfg) {
		SettleNeoJudgeHandler handler = new SettleNeoJudgeHandler();
		handler.init(settleJudgecfg);
		return handler;
	}

	private SettleNeoJudgeHandler() {
	}

	/**
	 * A null object leaves every key, the id and the expression null and the priority at 0.
	 */
	private void init(final DynamicObject object) {
		if (object == null) {
			return;
		}
		id = object.getLong("id");
		billtype = object.getString("bill");
		MainEntityType entityType = EntityMetadataCache.getDataEntityType(billtype);
		settleOrgKey = object.getString("balanceorg");
		if(settleOrgKey!=null) {
			// Only the last segment of the configured key is looked up on the bill's main entity
			// type.
			String lastKey = DynamicObjectUtil.getLastKey(settleOrgKey);
			IDataEntityProperty findProperty = entityType.findProperty(lastKey);
			String itemClassType = DynamicObjectUtil.getItemClasstype(findProperty);
			if(itemClassType!=null) {
				settleOrgTypeKey = itemClassType;
			}
		}
		ownerOrgKey = object.getString("ownerorg");
		if(ownerOrgKey!=null) {
			String lastKey = DynamicObjectUtil.getLastKey(ownerOrgKey);
			IDataEntityProperty findProperty = entityType.findProperty(lastKey);
			String itemClassType = DynamicObjectUtil.getItemClasstype(findProperty);
			if(itemClassType!=null) {
				ownerOrgTypeKey = itemClassType;
			}
		}
		settleRelationKey = object.getString("settlerelation");
		priority = object.getInt("priority");
		// The filter text is compiled against the bill type only when it is non-empty; a null expr
		// means the rule has no filter.
		String filterStr = object.getString("billfilterstr_tag");
		if (StringUtils.isNotEmpty(filterStr)) {
			expr = FilterGridUtils.filterTextToExpression(billtype, filterStr);
		}
	}

	/**
	 * Keys that are not configured go into the set as null or empty strings, and
	 * SettleNeoJudgement removes them before querying.
	 */
	public Set<String> getNeedQueryKeys(){
		Set<String> fields=new HashSet<>(32);
		fields.add(settleOrgKey);
		fields.add(settleOrgTypeKey);
		fields.add(ownerOrgKey);
		fields.add(ownerOrgTypeKey);
		fields.add(settleRelationKey);
		if (expr != null) {
			fields.addAll(expr.getVars());
		}
		return fields;
	}

	public boolean isConfigSettleRelation() {
		return StringUtils.isNotEmpty(getSettleRelationKey());
	}
	
	public boolean isConfigSupAndDem() {
		return (StringUtils.isNotEmpty(getOwnerOrgKey())) && (StringUtils.isNotEmpty(getSettleOrgKey()));
	}

	/**
	 * 数字越大，优先级越高（优先级数字越大，排在前面）
	 */
	@Override
	public int compareTo(SettleNeoJudgeHandler o) {
		// For priorities 5 and 2, comparing 5 against 2 gives 2 - 5 = -3, so 5 sorts ahead of 2.
		return o.priority - this.priority;
	}

	public String getOwnerOrgKey() {
		return ownerOrgKey;
	}

	public String getSettleOrgKey() {
		return settleOrgKey;
	}

	public String getSettleRelationKey() {
		return settleRelationKey;
	}

	public Long getId() {
		return id;
	}

	public BOSExpression getExpr() {
		return expr;
	}

	public String getOwnerOrgTypeKey() {
		return ownerOrgTypeKey;
	}

	public String getSettleOrgTypeKey() {
		return settleOrgTypeKey;
	}

	
}
