/*
 * Base for a match unit. It wraps one scheme record and lets each subclass decide through isMatch
 * whether given match arguments fit that record. Comparators and callers read the record back
 * through its accessors.
 */
package kd.scmc.ism.model.match.unit;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.match.entity.MatchArgs;

/**
 * 
 * 匹配单元
 *
 */
public abstract class AbstractMatchUnit {
	
	private DynamicObject resultObject;
	
	protected AbstractMatchUnit(DynamicObject resultObject) {
		super();
		this.resultObject = resultObject;
	}

	public abstract boolean isMatch(MatchArgs args);

	/**
	 * 获取此唯一维度单位对应的处理方案对象，此方法方便外界取得相关方案基础数据
	 * 
	 */
	public DynamicObject getResultObject() {
		return resultObject;
	}
	
	/**
	 * 获取对应处理方案对象的ID
	 * 
	 */
	public Long getResultObjId() {
		return DynamicObjectUtil.getPkValue(resultObject);
	}
}
