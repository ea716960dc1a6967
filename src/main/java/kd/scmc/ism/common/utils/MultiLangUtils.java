/*
 * Builds, for each dotted field key, a caption in a given language by joining the display name of
 * each key segment with dots. Both getEntityKey overloads read the language from the current
 * request context and pass it to getEntityKeyWithLang. That method looks up each segment on the
 * main entity type. If a later segment is not found there, it looks in the base data entity
 * referenced by the previous segment. A segment found nowhere is kept as its raw key text.
 */
package kd.scmc.ism.common.utils;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;

public class MultiLangUtils {



	/**
	 * The result is keyed by the original field key. Example: for "material.name", where material
	 * is a base data field on dt and name is not, the caption is the display name of material, a
	 * dot, then the display name of name taken from the material entity. The previous segment is
	 * always looked up on dt itself, so in a three-part key the third part only resolves if the
	 * second part is a field of dt.
	 */
	public static Map<String, String> getEntityKeyWithLang(String langName, MainEntityType dt, String... fieldKeys) {

		Map<String, String> maps = new HashMap<String, String>(fieldKeys.length);

		for (String fieldKey : fieldKeys) {

			String[] splitKey = fieldKey.split("\\.");

			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < splitKey.length; i++) {

				String curSplitKey = splitKey[i];

				String name = curSplitKey;
				if (builder.length() != 0) {
					builder.append('.');
				}

				IDataEntityProperty property = dt.findProperty(curSplitKey);
				// The first segment has no previous segment, so it can only be resolved on dt.
				if (property == null && i > 0) {

					// 当前字段不在单据上时，到上一级基础资料中查找
					IDataEntityProperty preProperty = dt.findProperty(splitKey[i - 1]);
					if (preProperty instanceof BasedataProp) {
						BasedataProp prop = (BasedataProp) preProperty;
						MainEntityType baseDt = EntityMetadataCache.getDataEntityType(prop.getBaseEntityId());
						IDataEntityProperty baseProperty = baseDt.findProperty(curSplitKey);
						if (baseProperty != null) {
							name = baseProperty.getDisplayName().get(langName);
						}
					}

				} else if (property != null) {
					name = property.getDisplayName().get(langName);
				}

				builder.append(name);
			}

			maps.put(fieldKey, builder.toString());

		}

		return maps;

	}

	public static Map<String, String> getEntityKey(String entityName, String... fieldKeys) {

		// 获取当前语言
		String langName = RequestContext.get().getLang().name();
		// 通过通用API获取dt
		MainEntityType dt = EntityMetadataCache.getDataEntityType(entityName);

		return getEntityKeyWithLang(langName, dt, fieldKeys);

	}

	public static Map<String, String> getEntityKey(MainEntityType dt, String... fieldKeys) {

		// 获取当前语言
		String langName = RequestContext.get().getLang().name();

		return getEntityKeyWithLang(langName, dt, fieldKeys);

	}


}
