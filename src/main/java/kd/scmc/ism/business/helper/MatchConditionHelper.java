/*
 * Checks whether a time falls within an effective window and joins match-condition entry rows into
 * a single filter expression string. For each row the expression takes its optional left text,
 * then its condition, then its optional right text. Every row except the last then adds its logic
 * word, padded with spaces. Null checks look up ism_billmapcfg metadata so that basedata fields
 * and plain fields are compared against different empty values.
 */
package kd.scmc.ism.business.helper;

import java.util.Date;
import java.util.List;

import kd.bos.config.client.util.StringUtils;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;

public class MatchConditionHelper {
	/**
	 * Both ends of the window are inclusive, and a null bound leaves that side open. A null time
	 * fails any non-null bound, so with both bounds null every time, including null, passes.
	 */
	public static boolean isOnEffective(Date time, Date startTime, Date endTime) {

		return MatchConditionHelper.isAfterStart(startTime, time) && MatchConditionHelper.isBeforeEnd(endTime, time);
	}

	private static boolean isAfterStart(Date startDate, Date bizTime) {
		if (startDate == null) {
			return true;
		}
		return bizTime != null && startDate.compareTo(bizTime) <= 0;
	}

	private static boolean isBeforeEnd(Date endDate, Date bizTime) {
		if (endDate == null) {
			return true;
		}
		return bizTime != null && endDate.compareTo(bizTime) >= 0;
	}

	/**
	 * 构建逻辑字符串
	 */
	public static String buildExpression(DynamicObjectCollection mcEntries) {
		MainEntityType entityType = MetadataServiceHelper.getDataEntityType("ism_billmapcfg");
		StringBuilder exprBuilder = new StringBuilder();
		for (int i = 0; i < mcEntries.size(); i++) {
			DynamicObject mcEntry = mcEntries.get(i);
			String left = mcEntry.getString("left");
			if (!StringUtils.isEmpty(left)) {
				exprBuilder.append(left);
			}
			String key = mcEntry.getString("conditiondimkey");
			String cp = mcEntry.getString("comparison");
			// A "not null" check on a basedata property also excludes 0, written as "key not in
			// (null,0)"; any other property excludes the empty string, written as "key not in
			// (null,'')".
			if ("is not null".equals(cp) || "not null".equals(cp)) {
				// 需要判断是否是基础资料
				IDataEntityProperty property = entityType.findProperty(key);
				if (property instanceof BasedataProp) {
					exprBuilder.append(String.format("%s not in (null,0)", key));
				} else {
					exprBuilder.append(String.format("%s not in (null,'')", key));
				}
			} else if ("is null".equals(cp)) {
				// 需要判断是否是基础资料
				IDataEntityProperty property = entityType.findProperty(key);
				if (property instanceof BasedataProp) {
					exprBuilder.append(String.format("%s in (null,0)", key));
				} else {
					exprBuilder.append(String.format("%s in (null,'')", key));
				}
			} else {
				// The values are stored as a JSON list and rendered through QFilter.toString. A
				// row with an empty value string adds no condition here but still adds its left
				// text, right text and logic word.
				String conditionValueStr = mcEntry.getString("conditionvaluestr_tag");
				if (StringUtils.isNotEmpty(conditionValueStr)) {
					List<?> list = SerializationUtils.fromJsonStringToList(conditionValueStr, Object.class);
					exprBuilder.append(new QFilter(key, cp, list).toString());
				}
			}
			String right = mcEntry.getString("right");
			if (!StringUtils.isEmpty(right)) {
				exprBuilder.append(right);
			}
			// 增加逻辑处理，如果最后一条none，则不要加载了
			if (i < mcEntries.size() - 1) {
				exprBuilder.append(" ");
				exprBuilder.append(mcEntry.getString("logic"));
				exprBuilder.append(" ");
			}
		}
		return exprBuilder.toString();
	}
}
