/*
 * Builds ORM queries over several source bill types and combines them into one Algo DataSet. Each
 * bill type's own fields are mapped onto the common field names of the ism_billmapcfg
 * configuration. For each mapped type, getInput selects the bill id as billid and the entry id as
 * entryid, using constant 0 for whole-bill types. It then adds each requested config field aliased
 * to its own name, so every input has the same column layout. Unmapped fields become constant
 * placeholders, which keeps the inputs aligned.
 */
package kd.scmc.ism.business.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.input.OrmInput;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.orm.query.QFilter;
import kd.scmc.ism.common.model.handler.BillFieldMapCfg;

/**
 * 单据字段对照关系DataSet获取Helper
 */

public class BillFieldMappingDataHelper {

	public static DataSet parallelGetData(String algoKey, BillFieldMapCfg fieldMapCfg,
			Map<String, QFilter[]> billTypeFilters, String... queryfields) {

		Algo algo = Algo.create(algoKey);
		List<OrmInput> billsIO = new ArrayList<>(billTypeFilters.size());

		for (Map.Entry<String, QFilter[]> entry : billTypeFilters.entrySet()) {
			String billType = entry.getKey();
			QFilter[] filter = entry.getValue();

			// Each input's key is the algo key with the bill type appended, giving one key per
			// type.
			OrmInput billIO = getInput(algoKey + billType, fieldMapCfg, billType, filter, queryfields);
			if (billIO != null) {
				billsIO.add(billIO);
			}
		}

		// Returns null, not an empty DataSet, when no bill type has a mapping; callers must handle
		// null.
		if (billsIO.isEmpty()) {
			return null;
		}

		return algo.createDataSet(billsIO.toArray(new OrmInput[billsIO.size()]));
	}

	private static OrmInput getInput(String algoKey, BillFieldMapCfg fieldMapCfg, String billType, QFilter[] filter,
			String... queryfields) {

		Map<String, String> srcBillDataMap = fieldMapCfg.getSrcBillDataMap(billType);

		// Bill types missing from the mapping configuration are left out of the combined set
		// instead of failing.
		if (srcBillDataMap == null) {
			return null;
		}

		StringBuilder selectStr = new StringBuilder();
		selectStr.append("id as billid,");

		String entryKey = srcBillDataMap.get("billentry");
		if (StringUtils.isEmpty(entryKey)) {
			// 整单的分录id置为0
			selectStr.append('0');
		} else {
			selectStr.append(entryKey);
			selectStr.append('.');
			selectStr.append("id");
		}
		selectStr.append(" as entryid, ");

		selectStr.append(getSelectFieldStr(fieldMapCfg, billType, queryfields));

		return new OrmInput(algoKey, billType, selectStr.toString(), filter);
	}

	/**
	 * 获取查询字符串对应的字段
	 * 
	 * @param cfg
	 *            单据字段映射关系
	 * @param billType
	 *            源单据类型
	 * @param fields
	 *            字段映射配置中的字段数组
	 * @return 查询字段
	 */
	public static String getSelectFieldStr(BillFieldMapCfg cfg, String billType, String... fields) {
		String[] billFields = getSelectFields(cfg, billType, fields);
		return billFieldsToStr(billFields);
	}

	public static String[] getSelectFields(BillFieldMapCfg cfg, String billType, String... fields) {
		MainEntityType entityType = EntityMetadataCache.getDataEntityType("ism_billmapcfg");
		String[] selectFields = new String[fields.length];
		for (int i = 0; i < selectFields.length; i++) {
			String field = fields[i];
			String srcFieldNum = cfg.getSrcFieldNum(billType, field);
			// 如果没有对应的源单据字段， 则用0或者'' 补齐
			if (StringUtils.isEmpty(srcFieldNum)) {
				IDataEntityProperty property = entityType.findProperty(field);
				// Decimal, boolean and base-data properties of the config entity get 0; any other
				// property type, or an unknown field, gets an empty string literal.
				if (property instanceof DecimalProp || property instanceof BooleanProp
						|| property instanceof BasedataProp) {
					srcFieldNum = "0";
				} else {
					srcFieldNum = "''";
				}
			}

			// Material is read through its master id, so a mapped field "fmat" becomes
			// "fmat.masterid AS material". An unmapped placeholder is left without this suffix.
			if ("material".equals(field) && !StringUtils.isEmpty(cfg.getSrcFieldNum(billType, field))) {
				srcFieldNum += ".masterid";
			}
			// Example: config field qty mapped to fqty yields "fqty AS qty", while an unmapped
			// decimal field qty yields "0 AS qty".
			selectFields[i] = srcFieldNum + " AS " + field;
		}
		return selectFields;
	}

	/*****************************************************************/
	/*******************************辅助方法**************************/
	/*****************************************************************/

	/**
	 * 构建查询分录字段
	 * 
	 * @param headFields
	 *            查询表头字段
	 * @param entrykey
	 *            分录编码
	 * @param entryFields
	 *            分录查询字段
	 * @return 查询字段
	 */
	public static String[] buildSelectedFields(String[] headFields, String entrykey, String[] entryFields) {
		// Head fields are copied as given. Each entry field is qualified with the entry key and
		// aliased to its bare name; for example, entry key billentry and field qty give
		// "billentry.qty AS qty".
		List<String> fields = new ArrayList<>(headFields.length + entryFields.length);
		for (String headField : headFields) {
			fields.add(headField);
		}
		for (String entryField : entryFields) {
			StringBuilder builder = new StringBuilder();
			builder.append(entrykey);
			builder.append('.');
			builder.append(entryField);
			builder.append(" AS ");
			builder.append(entryField);
			fields.add(builder.toString());
		}
		return fields.toArray(new String[0]);
	}

	public static String buildSelectedFieldsSrt(String[] headFields, String entrykey, String[] entryFields) {
		String[] billFields = buildSelectedFields(headFields, entrykey, entryFields);
		return billFieldsToStr(billFields);
	}

	/**
	 * 字符串数组转字符串
	 */
	public static String billFieldsToStr(String[] billFields) {
		// Arrays.toString yields "[a, b]"; removing the brackets leaves "a, b", a comma-separated
		// select list.
		return Arrays.toString(billFields).replaceAll("\\[", "").replaceAll("\\]", "");
	}

}
