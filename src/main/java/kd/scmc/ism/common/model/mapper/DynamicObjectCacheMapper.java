/*
 * Caches platform data objects per entity name and primary key. The build method reads an entity's
 * metadata and records, for each referenced basedata entity, which field names to select. The
 * load, loadCollection and get methods query only ids not yet cached through
 * BusinessDataServiceHelper.loadFromCache, using the recorded field list when one exists and a
 * plain load by ids otherwise. Results are merged into one map per entity, which
 * getAllObjsByEntityName exposes.
 */
package kd.scmc.ism.common.model.mapper;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.ism.common.utils.CommonUtils;

public class DynamicObjectCacheMapper {

	/**
	 * Entity name to (primary key to object), filled only through put.
	 */
	private Map<String, Map<Object, DynamicObject>> map = new HashMap<String, Map<Object, DynamicObject>>(16);
	
	/**
	 * Entity name to field names to select; only build fills it, so an instance created with new
	 * loads every entity by ids without a field list.
	 */
	private Map<String, Set<String>> entityKeys = new HashMap<String, Set<String>>(16);
	
	/**
	 * Each BasedataProp adds all field names of its referenced type plus that type's primary key
	 * name; two props that point at the same entity add into the set kept for that entity id.
	 */
	public static DynamicObjectCacheMapper build(BasedataEntityType modelEntity) {
	// 首先遍历元数据，查找对象所有的基础资料字段
		Map<String, Set<String>> entityKeys = new HashMap<String, Set<String>>(16);
		Map<String, IDataEntityProperty> allFields = modelEntity.getAllFields();
		for(IDataEntityProperty prop : allFields.values()) {
			if(prop instanceof BasedataProp) {
				BasedataProp bdPro = (BasedataProp)prop;
				String entityId = bdPro.getBaseEntityId();
				Set<String> keySets = new HashSet<String>(16);
				// The cast needs the referenced type to be a MainEntityType, otherwise a
				// ClassCastException is thrown.
				MainEntityType complexType = (MainEntityType)bdPro.getDynamicComplexPropertyType();
				Collection<IDataEntityProperty> refFields = complexType.getAllFields().values();
				for(IDataEntityProperty refField : refFields) {
					keySets.add(refField.getName());
				}
				keySets.add(complexType.getPrimaryKey().getName());
				CommonUtils.mapGetSetValue(entityKeys, entityId).addAll(keySets);
			}
		}
		DynamicObjectCacheMapper cacheMapper = new DynamicObjectCacheMapper();
		cacheMapper.entityKeys = entityKeys;
		return cacheMapper;
	}

	public void load(String entity, Object... objects) {
		// Varargs are put into a set first, so duplicate ids cost one lookup.
		Set<Object> sets = new HashSet<Object>(objects.length);
		for (Object object : objects) {
			sets.add(object);
		}
		this.loadCollection(entity, sets);
	}

	public void load(String entity, Collection<Object> objects) {
		this.loadCollection(entity, objects);
	}

	public void loadCollection(String entity, Collection<Object> objects) {
		Set<Object> needQueryKey = new HashSet<Object>(objects.size());
		Map<Object, DynamicObject> objMap = this.map.get(entity);
		Iterator<Object> iterator = objects.iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			// Null ids are skipped; while the entity has no map yet, every non-null id needs a
			// query.
			if (obj != null && (objMap == null || !objMap.containsKey(obj))) {
				needQueryKey.add(obj);
			}
		}
		if (needQueryKey.size() != 0) {
			this.handle(entity, needQueryKey);
		}
	}
	
	/**
	 * With known field names it queries with the filter id in objects and selects those fields;
	 * otherwise it loads by the id array. The result is merged into the cache and also returned,
	 * so get can take its object directly.
	 */
	private Map<Object, DynamicObject> handle(String entity, Collection<Object> objects) {
		// 首先判断是否存在基础资料字段，并查询该字段
		String queryField = this.getQueryField(entity);
		Map<Object, DynamicObject> dynamicObjects = null;
		if (StringUtils.isNotEmpty(queryField))
			dynamicObjects = BusinessDataServiceHelper.loadFromCache(entity, queryField, new QFilter("id", "in", objects).toArray());
		else
			dynamicObjects = BusinessDataServiceHelper.loadFromCache(objects.toArray(new Object[objects.size()]), entity);
		this.put(entity, dynamicObjects);
		return dynamicObjects;
	}
	
	private String getQueryField(String entity) {
		Set<String> fields = this.entityKeys.get(entity);
		if(CommonUtils.collectionIsEmpty(fields)) {
			return null;
		}
		return CommonUtils.transToStr(fields);
	}
	
	/**
	 * The first map for an entity is stored as the same object that was passed in, so later putAll
	 * calls add to that map.
	 */
	public void put(String entity, Map<Object, DynamicObject> dynamicObjects) {
		Map<Object, DynamicObject> objMap = this.map.get(entity);
		if(objMap == null)
			this.map.put(entity, dynamicObjects);
		else
			objMap.putAll(dynamicObjects);
	}
	
	public DynamicObject get(String entity, Object obj) {
		if (obj == null) {
			return null;
		}
		// A Long id of zero counts as empty and returns null without a query; other types and
		// values still go to the cache or a query.
		if(obj instanceof Long && ((Long)obj).compareTo(0L) == 0)
			return null;
		Map<Object, DynamicObject> objMap = this.map.get(entity);
		DynamicObject targetObj = objMap != null ? objMap.get(obj) : null;
		if(targetObj == null) {
			// On a miss only this id is queried; the first entry of the result is returned, or
			// null if nothing came back.
			Map<Object, DynamicObject> handle = this.handle(entity, Collections.singleton(obj));
			if(!handle.isEmpty())
				targetObj = handle.entrySet().iterator().next().getValue();
		}
		return targetObj;
	}
	
	/**
	 * Returns the cache's own map for the entity, so changes to it change the cache; null if
	 * nothing was loaded for that entity.
	 */
	public Map<Object, DynamicObject> getAllObjsByEntityName(String entityName){
		return this.map.get(entityName);
	}
}
