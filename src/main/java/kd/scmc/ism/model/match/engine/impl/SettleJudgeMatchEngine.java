/*
 * Loads the enabled settlement configuration rows of ism_interorgsettlecfg, optionally only those
 * whose bill is in the given list, and makes each into a match unit grouped by bill type and
 * ordered by priority. The two factories differ only in whether units are built to ignore status.
 * Once loaded, the engine can report which bill fields its units need, either their filter
 * dimension keys or their settle-relation and organization fields. quickJudge reads the filter
 * fields for a batch of bill ids in one query, runs doMatch for each bill and keeps the matched
 * unit per id.
 */
package kd.scmc.ism.model.match.engine.impl;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.bill.impl.PlainObjBillModel;
import kd.scmc.ism.model.match.engine.AbstractMatchEngine;
import kd.scmc.ism.model.match.entity.MatchArgs;
import kd.scmc.ism.model.match.entity.MatchResult;
import kd.scmc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.ism.model.match.groupstrategy.impl.BillTypePropGroupStrategy;
import kd.scmc.ism.model.match.unit.compare.PriorityPropCompartor;
import kd.scmc.ism.model.match.unit.impl.SettleJudgeMatchUnit;

public class SettleJudgeMatchEngine extends AbstractMatchEngine<SettleJudgeMatchUnit> {
	
	/**
	 * Read by buildUnit, so it only has effect when set before the objects are loaded, as
	 * buildIgnoreStatus does.
	 */
	private boolean isIgnoreStatus = false;

	public static SettleJudgeMatchEngine buildIgnoreStatus(String... billTypes) {
		
		SettleJudgeMatchEngine engine = new SettleJudgeMatchEngine(new BillTypePropGroupStrategy());
		engine.isIgnoreStatus = true;
		engine.setUnitsComparator(PriorityPropCompartor.getInstance());
		
		// 加载业务数据
		engine.loadObjs(getObjects(billTypes));
		
		return engine;
	}
	
	/**
	 * 构造对象
	 * @param billTypes 业务单据库, 为空表示所有的
	 */
	public static SettleJudgeMatchEngine build(String... billTypes) {
		
		SettleJudgeMatchEngine engine = new SettleJudgeMatchEngine(new BillTypePropGroupStrategy());
		engine.setUnitsComparator(PriorityPropCompartor.getInstance());
		
		// 加载业务数据
		
		engine.loadObjs(getObjects(billTypes));
		
		return engine;
	}

	/**
	 * A null or empty billTypes leaves only the enable filter, so every enabled configuration is
	 * returned; the cache map is keyed by id and only its values are used.
	 */
	private static Collection<DynamicObject> getObjects(String[] billTypes) {
		QFilter filter = new QFilter("enable", "=", true);
		if(CommonUtils.arrayIsNotEmpty(billTypes)) {
			filter.and("bill", "in", billTypes);
		}
		
		Map<Object, DynamicObject> settleJudgements = 
				BusinessDataServiceHelper.loadFromCache("ism_interorgsettlecfg", 
						"id, bill, number, balanceorg, ownerorg, settlerelation, billfilterstr, billfilterstr_tag, priority", filter.toArray());
		
		return settleJudgements.values();
	}

	/**
	 * @param groupStrategy
	 */
	protected SettleJudgeMatchEngine(IMatchGroupStrategy groupStrategy) {
		super(groupStrategy);
	}

	@Override
	protected SettleJudgeMatchUnit buildUnit(DynamicObject obj) {
		
		// A configuration with no bill reference gets no unit and returns null.
		DynamicObject billObj = obj.getDynamicObject("bill");
		
		if(null == billObj) {
			return null;
		}
		if(this.isIgnoreStatus) {
			return SettleJudgeMatchUnit.buildIgnoreStatus(obj);
		}
		
		return SettleJudgeMatchUnit.build(obj);
	}
	
	/**
	 * 获取所有的过滤数据
	 */
	public Map<String, Set<String>> getAllFilterField() {
		
		// For each group key from getUnits, unions the dimension keys of all its units; for
		// example, units with keys {a, b} and {b, ""} give {a, b}. A new set is made on each call,
		// so callers may change it without touching the units.
		Map<String, Set<String>> fieldsMap = new HashMap<>(16);
		
		Map<String, List<SettleJudgeMatchUnit>> units = getUnits();
		
		for (Entry<String, List<SettleJudgeMatchUnit>> entry : units.entrySet()) {
			
			Set<String> fields = new HashSet<>(32);
		
			for (SettleJudgeMatchUnit unit : entry.getValue()) {
				fields.addAll(unit.getDimKeys());
			}
			
			// Null and empty keys are dropped so the joined select string in quickJudge holds no
			// blank field names.
			fields.remove(null);
			fields.remove("");
			
			fieldsMap.put(entry.getKey(), fields);
		}
		
		return fieldsMap;
	}
	/**
	 * Same grouping as getAllFilterField, but each group's set comes from geJudgeFields, holding
	 * settle-relation and organization fields instead of filter keys.
	 */
	public Map<String, Set<String>> getJudgeFields() {
		
		Map<String, Set<String>> fieldsMap = new HashMap<>(16);
		
		Map<String, List<SettleJudgeMatchUnit>> units = getUnits();
		
		for (Entry<String, List<SettleJudgeMatchUnit>> entry : units.entrySet()) {
			String entityKey = entry.getKey();
			List<SettleJudgeMatchUnit> judgeUnits = entry.getValue();
			Set<String> fields = geJudgeFields(entityKey, judgeUnits);
			fieldsMap.put(entityKey, fields);
		}
		
		return fieldsMap;
	}
	/**
	 * An entity with no group gives a null list here, and an empty set is returned for it.
	 */
	public Set<String> getJudgeFields(String entity) {
		List<SettleJudgeMatchUnit> list = getUnits().get(entity);
		if(list == null) {
			return new HashSet<>();
		}
		return geJudgeFields(entity, list);
	}
	/**
	 * Takes the relation's bill field key from units configured with a settle relation, and, for
	 * units configured with supply and demand, the fields DynamicObjectUtil.getItemClassType
	 * returns for the settle-org and owner-org properties found in the entity's metadata.
	 */
	private Set<String> geJudgeFields(String entityKey, List<SettleJudgeMatchUnit> judgeUnits) {
		Set<String> fields = new HashSet<>(32);
		MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityKey);
		for (SettleJudgeMatchUnit unit : judgeUnits) {
			if(unit.isConfigSettleRelation()) {
				fields.add(unit.getSettleRelationKey().getBillFieldKey());
			}
			if(unit.isConfigSupAndDem()) {
				String settleOrgKey = unit.getSettleOrgKey().getBillFieldKey();
				String ownerKey = unit.getOwnerOrgKey().getBillFieldKey();
				fields.addAll(DynamicObjectUtil.getItemClassType(dataEntityType.findProperty(settleOrgKey), dataEntityType.findProperty(ownerKey)));
			}
		}
		return fields;
	}

	/**
	 * A bill type with no group yields an empty map. The bills are read with a single query, and
	 * bills that match no unit are absent from the result.
	 */
	public Map<Long, SettleJudgeMatchUnit> quickJudge(String billEntityType, Collection<Long> billIds){
		Map<Long, SettleJudgeMatchUnit> result = new HashMap<>(billIds.size());
		Set<String> allDimField = getAllFilterField().get(billEntityType);
		if(allDimField == null) {
			return result;
		}
		
		// The id is added so each queried row can supply the key that getId returns; this is safe
		// because the set was built fresh by getAllFilterField.
		allDimField.add("id");
		
		String selectFields = CommonUtils.transToStr(allDimField);
		DynamicObjectCollection billInfoObjs = QueryServiceHelper.query(billEntityType, selectFields, 
				new QFilter("id", "in", billIds).toArray());
		
		for (DynamicObject billInfoObj : billInfoObjs) {
			PlainObjBillModel billModel = new PlainObjBillModel(billInfoObj, billEntityType);
			MatchArgs matchArgs = MatchArgs.buildMatch(billModel);
			MatchResult<SettleJudgeMatchUnit> doSJMatch = doMatch(matchArgs);
			if(doSJMatch.isMatch()) {
				result.put(billModel.getId(), doSJMatch.getMatchedUnit());
			}
		}
		return result;
	}
}
