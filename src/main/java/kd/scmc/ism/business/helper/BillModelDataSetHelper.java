/*
 * Fetches rows from several business bill types as one DataSet whose columns follow the common
 * bill model "ism_billmapcfg", using a BillFieldMapCfg that maps each model field to each bill's
 * own field. The public overloads all funnel into the private parallelGetDataWithModelFilter. It
 * builds one shared RowMeta and then, for each bill type, a filter list from buildQFilters and a
 * select string from buildSelectFieldsStr. Each bill type becomes an OrmInput, and Algo merges
 * them into a single DataSet. The RowMeta and every select string must list the same columns in
 * the same order: billid, billno, billentitytype, then the query fields.
 */
package kd.scmc.ism.business.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.algo.input.OrmInput;
import kd.bos.algo.util.DataTypeMapper;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.property.TimeProp;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.scmc.ism.business.helper.filter.CommonFilterHelper;
import kd.scmc.ism.common.model.entity.ModelFilter;
import kd.scmc.ism.common.model.handler.BillFieldMapCfg;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.lang.ModelLang;
import kd.scmc.ism.lang.ReportLang;

import org.apache.commons.lang3.StringUtils;

public class BillModelDataSetHelper {

	/**
	 * Bill entity numbers that buildQFilters additionally restricts with billentity equal to their
	 * own number.
	 */
	private static final String[] IM_MDC_BILL_NUMBER = { "im_mdc_omfeedbill", "im_mdc_omoutbill",
			"im_mdc_omreturnbill", "im_mdc_mftproorder", "im_mdc_mftreturnorder", "im_mdc_mftfeedorder",
			"im_mdc_mftmanuinbill", "im_mdc_mftreturnbill", "im_mdc_omproorder", "im_mdc_omreturnorder",
			"im_mdc_omfeedorder" };

	/**
	 * Entry point with no model filters: each map key is a bill entity number, and its id set
	 * limits that bill's rows to those ids.
	 */
	public static DataSet parallelGetData(Map<String, Set<Long>> billIdsMap, BillFieldMapCfg fieldMapCfg,
			String[] queryfields) {
		return parallelGetDataWithModelFilter(billIdsMap, fieldMapCfg, queryfields, new ArrayList<>(0));
	}

	public static DataSet parallelGetDataWithModelFilter(Map<String, Set<Long>> billIdsMap, BillFieldMapCfg fieldMapCfg,
			String[] queryfields, List<ModelFilter> modelfilters) {

		// Each bill type gets an "id in" filter, which the core method appends to that type's
		// model filters.
		Map<String, QFilter> billFilters = new HashMap<>(billIdsMap.size());
		for (Map.Entry<String, Set<Long>> billEntity : billIdsMap.entrySet()) {
			billFilters.put(billEntity.getKey(), new QFilter("id", "in", billEntity.getValue()));
		}
		return parallelGetDataWithModelFilter(billIdsMap.keySet(), fieldMapCfg, queryfields, modelfilters, billFilters);

	}

	/**
	 * Variant with no id restriction, so every row that passes the model filters is read.
	 */
	public static DataSet parallelGetDataWithModelFilter(Set<String> billTypes, BillFieldMapCfg fieldMapCfg,
			String[] queryfields, List<ModelFilter> modelFilter) {
		return parallelGetDataWithModelFilter(billTypes, fieldMapCfg, queryfields, modelFilter, new HashMap<>(0));
	}

	/**
	 * Returns null rather than an empty DataSet when billTypes is empty, so callers must check for
	 * null.
	 */
	private static DataSet parallelGetDataWithModelFilter(Set<String> billTypes, BillFieldMapCfg fieldMapCfg,
			String[] queryfields, List<ModelFilter> modelFilter, Map<String, QFilter> specBillFilter) {
		String algoKey = "ismParallelGetData";

		// The RowMeta is built once and shared by every input, so each bill's select string must
		// yield these same columns in this order.
		RowMeta buildRowMeta = buildRowMeta(queryfields, fieldMapCfg);
		List<OrmInput> billsIO = new ArrayList<>(billTypes.size());
		for (String billtype : billTypes) {
			List<QFilter> qFilters = buildQFilters(billtype, modelFilter, fieldMapCfg);
			// A bill-specific filter is added only when the map has an entry for this bill type;
			// the list from buildQFilters must be mutable for this add.
			if (CommonUtils.mapIsNotEmpty(specBillFilter)) {
				QFilter specQFilter = specBillFilter.get(billtype);
				if (specQFilter != null) {
					qFilters.add(specQFilter);
				}
			}
			String selectFieldsStr = buildSelectFieldsStr(billtype, queryfields, fieldMapCfg);
			// Each input is named from the algo key plus the bill type, e.g.
			// "ismParallelGetData-im_mdc_omoutbill".
			OrmInput billIO = new OrmInput(algoKey + "-" + billtype, billtype, selectFieldsStr,
					qFilters.toArray(new QFilter[qFilters.size()]), buildRowMeta);
			billsIO.add(billIO);
		}

		if (billsIO.isEmpty()) {
			return null;
		}

		Algo algo = Algo.create(algoKey);
		// One DataSet is built from all the per-bill inputs, which share the RowMeta.
		return algo.createDataSet(billsIO.toArray(new OrmInput[billsIO.size()]));
	}

	/**
	 * Maps each model property type to a column type: basedata references to Long, text and combo
	 * to String, time to Timestamp, date to Date, boolean to Boolean, and anything else through
	 * DataTypeMapper. Query fields are expected to be properties of ism_billmapcfg, since a
	 * missing property cannot be given a type.
	 */
	private static RowMeta buildRowMeta(String[] queryfields, BillFieldMapCfg fieldMapCfg) {
		BasedataEntityType dataEntityType = (BasedataEntityType) EntityMetadataCache
				.getDataEntityType("ism_billmapcfg");

		List<Field> fields = new ArrayList<>();
		// These three leading columns match the aliases billid, billno and billentitytype written
		// by buildSelectFieldsStr.
		fields.add(new Field("billid", DataType.LongType)); // 单据id
		fields.add(new Field("billno", DataType.StringType)); // 单据编号
		fields.add(new Field("billentitytype", DataType.StringType)); // 单据类型
		for (String f : queryfields) {
			IDataEntityProperty findProperty = dataEntityType.findProperty(f);
			if (findProperty instanceof BasedataProp) {
				fields.add(new Field(f, DataType.LongType));
			} else if (findProperty instanceof TextProp || findProperty instanceof ComboProp) {
				fields.add(new Field(f, DataType.StringType));
			} else if (findProperty instanceof TimeProp) {
				// TimeProp is tested before DateProp, so time fields become timestamps and not
				// dates.
				fields.add(new Field(f, DataType.TimestampType));
			} else if (findProperty instanceof DateProp) {
				fields.add(new Field(f, DataType.DateType));
			} else if (findProperty instanceof BooleanProp) {
				fields.add(new Field(f, DataType.BooleanType));
			} else {
				fields.add(new Field(f, DataTypeMapper.get(findProperty.getPropertyType())));
			}
		}
		return new RowMeta(fields.toArray(new Field[fields.size()]));
	}

	private static String buildSelectFieldsStr(String entity, String[] queryfields, BillFieldMapCfg fieldMapCfg) {
		BasedataEntityType dataEntityType = (BasedataEntityType) EntityMetadataCache
				.getDataEntityType("ism_billmapcfg");
		return buildSelectFieldsStr(entity, queryfields, fieldMapCfg, dataEntityType);
	}

	/**
	 * Turns each model query field into "billField as queryField" for this bill. It throws if the
	 * bill has no mapping at all, or if an unmapped field has a type with no default value.
	 */
	private static String buildSelectFieldsStr(String entity, String[] queryfields, BillFieldMapCfg fieldMapCfg,
			BasedataEntityType billModelEntity) {
		BillEntityType billEntityType = (BillEntityType) EntityMetadataCache.getDataEntityType(entity);
		Map<String, String> srcBillDataMap = fieldMapCfg.getSrcBillDataMap(entity);
		if (srcBillDataMap == null) {
			throw new KDBizException(ModelLang.notConfigMapping(billEntityType.getDisplayName().getLocaleValue()));
		}
		List<String> selectFields = new ArrayList<>();
		selectFields.add(billEntityType.getPrimaryKey().getName() + " as " + "billid");
		selectFields.add(billEntityType.getBillNo() + " as " + "billno");
		// A string literal tags each row with its source entity, e.g. 'ap_finapbill' as
		// billentitytype, so rows stay traceable after the merge.
		selectFields.add("'" + entity + "' as " + "billentitytype");
		List<IDataEntityProperty> notConfigProp = new ArrayList<>(16);
		for (String queryField : queryfields) {
			String billField = srcBillDataMap.get(queryField);
			IDataEntityProperty modelProp = billModelEntity.findProperty(queryField);
			if (modelProp == null) {
				continue;
			}
			// Typed constants for unmapped fields keep this select list the same width as the
			// shared RowMeta; unmapped types not handled below are collected and reported.
			if (StringUtils.isEmpty(billField)) {
				// 未映射的字段按类型取默认值：
				if (modelProp instanceof BasedataProp || modelProp instanceof DecimalProp) {
					selectFields.add("0" + " as " + queryField);
				} else if (modelProp instanceof TextProp) {
					selectFields.add("''" + " as " + queryField);
				} else if (modelProp instanceof TimeProp) {
					selectFields.add("''" + " as " + queryField);
				} else if (modelProp instanceof DateProp) {
					selectFields.add("null" + " as " + queryField);
				} else {
					notConfigProp.add(modelProp);
				}
			} else {
				selectFields.add(billField + " as " + queryField);
			}
		}
		// All unmapped, unsupported properties go into one exception, so the user sees every
		// missing mapping at once.
		if (!notConfigProp.isEmpty()) {
			throw new KDBizException(ReportLang.noConfigBillFieldMapping(billEntityType, notConfigProp));
		}
		// List.toString gives "[a, b, c]", and cutting off the brackets leaves the comma-separated
		// select list "a, b, c".
		String fields = selectFields.toString();
		return fields.substring(1, fields.length() - 1);
	}

	/**
	 * Translates each model filter into a QFilter on this bill's mapped field; a filter whose
	 * field is not mapped becomes CommonFilterHelper.getEmptyFilter().
	 */
	@SuppressWarnings("unchecked")
	private static List<QFilter> buildQFilters(String entity, List<ModelFilter> modelFilters,
			BillFieldMapCfg fieldMapCfg) {
		List<QFilter> billFilter = new ArrayList<>(16);

		for (ModelFilter modelfilter : modelFilters) {
			String propValue = modelfilter.getProperty();
			// When the bill has no bookdate mapping, the filter is looked up under biztime
			// instead, and srcFieldNum below then resolves to the bill's biztime field.
			if ("bookdate".equals(propValue)) {
				String srcFieldNum = fieldMapCfg.getSrcFieldNum(entity, "bookdate");
				if (StringUtils.isEmpty(srcFieldNum)) {
					propValue = "biztime"; // 用业务时间替换过账时间
				}
			}
			String srcFieldNum = fieldMapCfg.getSrcFieldNum(entity, propValue);
			// When the filter asks for isvirtualbill true and the bill has no such mapping, every
			// filter gathered so far and the billentity filter are dropped. The result is wrapped
			// in an ArrayList because the caller adds to it.
			if ("isvirtualbill".equals(propValue) && Boolean.TRUE.equals(modelfilter.getValue())) {
				if (StringUtils.isEmpty(fieldMapCfg.getSrcFieldNum(entity, propValue))) {
					// 过滤虚拟单而单据未映射该字段时，该单据不取数
					return new ArrayList<>(Collections.singletonList(CommonFilterHelper.getEmptyFilter()));
				}
			}
			// ap_finapbill 的源单ID映射为文本字段时，过滤值需转为字符串
			if ("ap_finapbill".equals(entity) && ("srcbillid".equals(propValue)
					|| "srcbillentryid".equals(propValue))) {
				// A dotted path keeps only its last segment, e.g. "entry.srcbillid" becomes
				// "srcbillid", which is then looked up on the bill entity to see whether it is a
				// text field.
				if (srcFieldNum != null) {
					String[] split = srcFieldNum.split("\\.");
					String field = srcFieldNum;
					if (split.length > 1) {
						field = split[split.length - 1];
					}
					IDataEntityProperty property = EntityMetadataCache.getDataEntityType(entity).findProperty(field);

					if (property instanceof TextProp) {
						Object srcValue = modelfilter.getValue();
						// Collection values become strings to match the text field, e.g. [1001,
						// 1002] becomes {"1001","1002"}. The QFilter below uses srcFieldNum with
						// this filter's operator and value.
						if (srcValue instanceof Collection) {
							Collection<Object> values = (Collection<Object>) modelfilter.getValue();
							Set<String> newIds = new HashSet<>(16);
							for (Object value : values) {
								newIds.add(String.valueOf(value));
							}
							modelfilter = new ModelFilter(propValue,
									modelfilter.getCp(),
									newIds);
						} else if ("is not null".equals(modelfilter.getCp())) {
							// For a text field, "is not null" is rewritten as not equal to the
							// empty string.
							modelfilter = new ModelFilter(srcFieldNum,
									"!=",
									"");
						}
					}
				}
			}

			QFilter filter;
			if (StringUtils.isNotEmpty(srcFieldNum)) {
				filter = new QFilter(srcFieldNum, modelfilter.getCp(), modelfilter.getValue());
			} else {
				filter = CommonFilterHelper.getEmptyFilter();
			}

			billFilter.add(filter);
		}
		// These bill types also get a billentity filter equal to their own number, added after all
		// model filters.
		if (Arrays.asList(IM_MDC_BILL_NUMBER).contains(entity)) {
			billFilter.add(new QFilter("billentity", "=", entity));
		}

		return billFilter;
	}

}
