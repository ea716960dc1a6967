/*
 * Sets up FilterGrid controls for an entity and converts saved filter text, which is a
 * FilterCondition serialized as JSON, into query filters or script expressions.
 * setFilterControlType builds the filter columns for header fields only. It then prunes them with
 * removeIllegalFiled, which uses getEntityBaseDataEntryFiled to learn the entry field names of
 * each header base data type. setFilterControlValue and getFilterTextByControl move the condition
 * between the grid and JSON; the filterText methods parse that JSON again for a given bill type.
 * getValueFromBillHeadObj reads dotted parameter paths from a bill, taking entry fields from the
 * first entry row.
 */
package kd.scmc.ism.common.utils.control;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntityTypeUtil;
import kd.bos.entity.EntryType;
import kd.bos.entity.GetFilterFieldsParameter;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.FilterValue;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.entity.formula.BOSExpression;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.control.FilterGrid;
import kd.bos.orm.query.QFilter;
import kd.scmc.ism.business.helper.filter.CommonFilterHelper;

/**
 * FilterGrid的工具类
 *
 */
public class FilterGridUtils {

	/**
	 * 设置过滤控件
	 *
	 * 设置过滤字段，使用处理后的字段，只允许表头字段，不允许分录字段，调用removeIllegalFiled方法处理
	 */
	public static void setFilterControlType(final FilterGrid filterGrid, final String entityNumber) {
		MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityNumber);

		GetFilterFieldsParameter para = new GetFilterFieldsParameter(mainEntityType);
		para.setOnlyMainEntityField(true);
		para.setbCompatibleProductMode(false);
		para.setNeedAliasEmptyFieldProp(false);

		List<Map<String, Object>> createFilterColumns = EntityTypeUtil.createFilterColumns(para);

		// Pruning must happen before setFilterColumns, because the list is handed to the grid
		// afterwards.
		removeIllegalFiled(mainEntityType, createFilterColumns);

		// 实体设定
		filterGrid.setEntityNumber(mainEntityType.getName());
		// 控件设置过滤字段
		filterGrid.setFilterColumns(createFilterColumns);

	}

	private static void removeIllegalFiled(final MainEntityType mainEntityType,
			final List<Map<String, Object>> createFilterColumns) {

		Map<String, Set<String>> removeProps = getEntityBaseDataEntryFiled(mainEntityType);

		Iterator<Map<String, Object>> iterator = createFilterColumns.iterator();
		while (iterator.hasNext()) {
			Map<String, Object> map = iterator.next();

			// Columns without an entityId are left in place.
			String entityId = (String) map.get("entityId");
			if (entityId == null) {
				continue;
			}

			String filedName = (String) map.get("fieldName");
			String[] split = filedName.split("\\.");

			// 移除三级及以上的字段
			if (split.length >= 3) {
				iterator.remove();
				continue;
			}

			// 移除基础资料的分录字段
			if (split.length > 1) {
				// Example: "customer.linkman" is removed if linkman is a field of any entry of the
				// customer's base data entity.
				Set<String> removePropSet = removeProps.get(entityId);
				if (removePropSet != null && removePropSet.contains(split[1])) {
					iterator.remove();
				}
			}
		}
	}

	private static Map<String, Set<String>> getEntityBaseDataEntryFiled(final MainEntityType mainEntityType) {

		Map<String, Set<String>> removeProps = new HashMap<>();

		for (IDataEntityProperty fieldProp : mainEntityType.getAllFields().values()) {
			if (!(fieldProp instanceof BasedataProp)) {
				continue;
			}

			// 只要单据单头基础资料字段
			if (fieldProp.getParent() != mainEntityType) {
				continue;
			}

			String baseEntityId = ((BasedataProp) fieldProp).getBaseEntityId();
			// Each base entity is scanned only once, even when several header fields reference it.
			// Null ids are skipped.
			if (removeProps.containsKey(baseEntityId) || (baseEntityId == null)) {
				continue;
			}

			Set<String> removeEntity = new HashSet<>(16);

			BasedataEntityType baseDataEntity = (BasedataEntityType) EntityMetadataCache.getDataEntityType(baseEntityId);
			for (EntityType entityType : baseDataEntity.getAllEntities().values()) {

				if (!(entityType instanceof EntryType)) {
					continue;
				}

				Collection<IDataEntityProperty> values = ((EntryType) entityType).getProperties();
				for (IDataEntityProperty entryProp : values) {
					removeEntity.add(entryProp.getName());
				}
			}
			removeProps.put(baseEntityId, removeEntity);

		}

		return removeProps;

	}

	/**
	 * Empty text sets an empty condition, which clears any filter shown in the grid.
	 */
	public static void setFilterControlValue(final FilterGrid filterGrid, final String filterText) {
		FilterCondition filterCondition = null;

		if (StringUtils.isNotEmpty(filterText)) {
			filterCondition = SerializationUtils.fromJsonString(filterText, FilterCondition.class);
		} else {
			filterCondition = new FilterCondition();
		}
		filterGrid.SetValue(filterCondition);
	}

	public static String getFilterTextByControl(final FilterGrid filterGrid) {
		FilterGrid.FilterGridState filterGridState = filterGrid.getFilterGridState();

		// 对外使用返回FilterCondition使用
		return SerializationUtils.toJsonString(filterGridState.getFilterCondition());
	}

	public static QFilter filterTextToQfilter(final String billtype, final String filterText) {
		if (StringUtils.isEmpty(filterText)) {
			// Empty text yields the all-records filter, not a filter that matches nothing.
			return CommonFilterHelper.getAllFilter();
		}
		FilterCondition condition = SerializationUtils.fromJsonString(filterText, FilterCondition.class);
		FilterBuilder fb = new FilterBuilder(EntityMetadataCache.getDataEntityType(billtype), condition);
		fb.buildFilter();
		return fb.getQFilter();
	}

	public static BOSExpression filterTextToExpression(final String billtype, final String filterText) {
		FilterCondition condition = SerializationUtils.fromJsonString(filterText, FilterCondition.class);
		FilterBuilder fb = new FilterBuilder(EntityMetadataCache.getDataEntityType(billtype), condition);
		// Only the first script from the builder is used.
		String[] script = fb.buildFilterScript();
		return new BOSExpression(script[0]);
	}

	/**
	 * Before building, every billstatus row is rewritten to compare type "12" with the single
	 * value "C", whatever it held before. All other rows are left unchanged.
	 */
	public static BOSExpression filterTextToExpressionByAudit(final String billtype, final String filterText) {
		FilterCondition condition = SerializationUtils.fromJsonString(filterText, FilterCondition.class);
		List<SimpleFilterRow> filterRow = condition.getFilterRow();
		for (SimpleFilterRow row : filterRow) {
			String fieldName = row.getFieldName();
			if ("billstatus".equals(fieldName)) {
				row.setCompareType("12");
				FilterValue value = new FilterValue();
				value.setValue("C");
				row.setValue(Collections.singletonList(value));
			}

		}
		FilterBuilder fb = new FilterBuilder(EntityMetadataCache.getDataEntityType(billtype), condition);
		String[] script = fb.buildFilterScript();
		return new BOSExpression(script[0]);
	}

	public static Map<String, Object> getValueFromBillHeadObj(final Collection<String> params,
			final DynamicObject billHeadObj) {

		Map<String, Object> paramValues = new HashMap<>();
		IDataEntityProperty prop;
		BillEntityType entityType = (BillEntityType) billHeadObj.getDataEntityType();
		DynamicObject curObj;
		// 取单据头的值，分录字段仅取第一行
		for (String param : params) {

			String[] splitProps = param.split("\\.");
			String propKey = splitProps[0];
			// Only the first segment decides whether the value comes from the header or from an
			// entry.
			prop = entityType.findProperty(propKey);

			IDataEntityType parentType = prop.getParent();
			if (parentType instanceof EntryType) {
				// 读分录
				DynamicObjectCollection entry = billHeadObj.getDynamicObjectCollection(parentType.getName());
				// When the entry has no rows, the parameter is recorded with a null value instead
				// of being omitted.
				if (entry.isEmpty()) {
					paramValues.put(param, null);
					continue;
				}

				// 仅取分录第一条数据
				curObj = entry.get(0);

			}

			else {
				// 单据头
				curObj = billHeadObj;
			}

			paramValues.put(param, getValue(splitProps, curObj));

		}
		return paramValues;

	}

	/**
	 * Walks reference objects down to the last segment. Example: ["material","name"] calls
	 * getDynamicObject("material") and then get("name"). A null reference on the way gives null.
	 */
	private static Object getValue(String[] splitProps, DynamicObject obj) {
		if (obj == null) {
			return null;
		}

		DynamicObject curObj = obj;
		for (int i = 0; i < splitProps.length; i++) {
			String slitProp = splitProps[i];
			if (i + 1 == splitProps.length) {
				return curObj.get(slitProp);
			} else {
				curObj = curObj.getDynamicObject(slitProp);
				if (curObj == null) {
					return null;
				}
			}
		}

		// Reached only when splitProps is empty.
		return null;
	}

}
