/*
 * Adapts a bare bill object to the SettleBillModel type, without mapping config or entries. build
 * rejects null. The constructor skips init, so getEntries, getBillEntityType and getMainBizOrg
 * return null. Each overridden accessor returns null or an empty set, and each overridden writer
 * does nothing.
 */
package kd.scmc.ism.model.bill.impl;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.scmc.ism.common.model.assist.OrgAssistant;

/**
 * 简单单据模型，包装后适配接口使用，无内部分录
 * <p>
 * 大部分方法无效或返回空
 *
 */
public class SimpleBillProxyModel extends SettleBillModel {

	/**
	 * 不允许传入空单据
	 * 
	 * @param billObj
	 * @return
	 */
	public static SimpleBillProxyModel build(DynamicObject billObj) {
		if (billObj == null) {
			throw new KDBizException("bill is not allow null");
		}
		return new SimpleBillProxyModel(billObj);
	}

	protected SimpleBillProxyModel(DynamicObject billObj) {
		// The mapping config is passed as null and init is never called.
		super(billObj, null);
	}

	@Override
	public void setValue(String key, Object value) {
		// 无效
	}

	@Override
	public void setValueToObj(String key, Object value) {
		// 无效
	}

	@Override
	public void initExrateTable(OrgAssistant orgAssistant) {
		// 无效
	}

	@Override
	public Object getValue(String key) {
		return null;
	}

	@Override
	public Set<Object> getValues(String key) {
		// getValues gives an empty set, while the set-returning source variants below give null.
		return new HashSet<>();
	}

	@Override
	public Object getValueFromSrcObj(String key) {
		return null;
	}

	@Override
	public Set<Object> getValuesFromSrcObj(String key) {
		return null;
	}

	@Override
	public <T> T getValueFromSrcObj(String key, Class<T> clazz) {
		return null;
	}

	@Override
	public <T> Set<T> getValuesFromSrcObj(String key, Class<T> clazz) {
		return null;
	}

	@Override
	public SettleBillEntryModel getEntryModel(long entryId) {
		return null;
	}

	@Override
	public void writeToBill() {
		// 无效
	}
}
