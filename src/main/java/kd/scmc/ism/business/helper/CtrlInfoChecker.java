/*
 * Answers whether a base-data entity is under control strategy and, if so, reads an object's
 * master id through the entity's master id field. Results per entity number are kept in ctrlMap,
 * so metadata is read once per entity for the life of the instance. getMasterId falls back to the
 * object's own primary key when the entity is not on control strategy.
 */
package kd.scmc.ism.business.helper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.mapcfg.fieldinfo.CtrlInfo;

/**
 * 控制策略信息检查器
 * 此类内部按单据ID缓存控制策略信息，建议在业务处理过程中共享一个实例
 *
 *
 */
public class CtrlInfoChecker {

	/**
	 * Keyed by entity number. It is a plain HashMap that is never cleared and holds one CtrlInfo
	 * per entity asked about.
	 */
	private Map<String, CtrlInfo> ctrlMap = new HashMap<>();

	public boolean isOnCtrlStrategy(String entityID) {
		return getCtrlStrategy(entityID).isOnCtrlStrategy();
	}

	/**
	 * 输入单据ID，输出控制策略信息
	 * @param entityID
	 * @return
	 */
	public CtrlInfo getCtrlStrategy(String entityID) {

		CtrlInfo ctrlInfo = ctrlMap.get(entityID);
		if (ctrlInfo == null) {
			ctrlInfo = new CtrlInfo();
			
			BasedataEntityType dataPropEntity = (BasedataEntityType)EntityMetadataCache.getDataEntityType(entityID);
			String masteridPropName = dataPropEntity.getMasteridPropName();
			// An entity counts as controlled only when it has a "ctrlstrategy" property and a
			// non-empty master id property name.
			boolean isOnCtrl = dataPropEntity.findProperty("ctrlstrategy") != null
					&& StringUtils.isNotEmpty(masteridPropName);
			ctrlInfo.setOnCtrlStrategy(isOnCtrl, masteridPropName);
			ctrlMap.put(entityID, ctrlInfo);
		}
		return ctrlInfo;
	}

	public Long getMasterId(DynamicObject dynaObj) {
		String entity = dynaObj.getDataEntityType().getName();
		CtrlInfo ctrlStrategy = getCtrlStrategy(entity);
		if (ctrlStrategy.isOnCtrlStrategy()) {
			Object masterObj = dynaObj.get(ctrlStrategy.getMasteridKey());
			// The master id field may hold a loaded reference object, whose pk is used, or a raw
			// Long value.
			if (masterObj instanceof DynamicObject) {
				return DynamicObjectUtil.getPkValue((DynamicObject)masterObj);
			} else {
				return (Long)masterObj;
			}
		} else {
			return DynamicObjectUtil.getPkValue(dynaObj);
		}
	}
}
