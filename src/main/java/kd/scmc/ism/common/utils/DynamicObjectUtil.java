/*
 * Static helpers for DynamicObject bills. They read dotted key paths into header fields, first
 * entry rows or nested references, and collect ids and field values. They also group bills by
 * entity name, draw numbers from configured code rules, and fill zero ids on a bill and one entry
 * list. Others resolve material master records and item-class type keys. The methods share no
 * state; each works only on its arguments or through platform service calls.
 */
package kd.scmc.ism.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.coderule.api.CodeRuleInfo;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.entity.EntryType;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.scmc.ism.model.mapcfg.fieldinfo.BillFieldInfo;

/**
 * 提供给DynamicObject使用的工具类
 */
public class DynamicObjectUtil {
	
	/**
	 * 判断指定单据是否为组织单据
	 * @param objs  需要判断的单据列表
	 * @return 列表中存在非组织单据则返回true
	 */
	public static boolean checkIsNotOrg(DynamicObject...objs) {
		// Null arguments are skipped, so no arguments or only nulls give false; the first object
		// whose entity name is not bos_org gives true.
		for (DynamicObject obj : objs) {
			if(obj == null) {continue;}
			if(!"bos_org".equals(obj.getDataEntityType().getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 构建指定类型和id的单据对象
	 * @param entity   单据类型
	 * @param id       单据id
	 * @return 对象实例
	 */
	public static DynamicObject buildObject(String entity,Object id) {
		// Creates a new empty object of the entity type and sets only its id; no stored data is
		// loaded.
		DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
		obj.set("id", id);
		return obj;
	}
	
	/**
	 * 解析以逗号分隔的多选文本,忽略空白项
	 * @param text
	 * @return
	 */
	public static String[] parseMultiSelectText(String text) {
		if(StringUtils.isEmpty(text)) {
			return new String[0];
		}
		// Example: "a, ,b" splits into "a", " " and "b"; the blank item is dropped. Non-blank
		// items keep their spaces, so "a, b" gives "a" and " b".
		String[] split = text.split(",");
		List<String> values = new ArrayList<>(split.length);
		for (String value : split) {
			if(!StringUtils.isBlank(value)) {
				values.add(value);
			}
		}
		return values.toArray(new String[values.size()]);
	}
	
	/**
	 * 根据key获取最后一个字
	 * @param key
	 * @return
	 */
	public static String getLastKey(String key) {
		// Null or empty input is returned unchanged.
		if(StringUtils.isEmpty(key)) {
			return key;
		}
		// Example: "entry.material.number" yields "number"; a key without dots is returned as is.
		String[] splitKey = key.split("\\.");
		if(splitKey.length > 1) {
			return splitKey[splitKey.length - 1];
		}
		return key;
	}

	/**
	 * 获取指定值
	 * @param obj	       单据对象
	 * @param key	       英文key,支持分录.字段key
	 * @return 返回对应的value
	 */
	@SuppressWarnings("deprecation")
	public static Object getValue(DynamicObject obj,String key) {
		// Only one- and two-part keys are handled; longer paths return null.
		String[] strs = key.split("\\.");
		if(strs.length == 1) {
			return obj.get(key);
		}
		
		if(strs.length == 2) {
			// For entry.field, only the first row of the entry collection is read; an empty
			// collection gives null.
			DynamicObjectCollection entryentity = obj.getDynamicObjectCollection(strs[0]);
			if(entryentity.size() > 0) {
				return entryentity.get(0).get(strs[1]);
			}
			return null;
		}
		
		return null;
	}
	
	/**
	 * 用于获取指定key的属性信息
	 * @param obj   DynamicObject
	 * @param key   property key,.作为分隔符
	 * @return
	 */
	public static Object getPropValue(DynamicObject obj,String key) {
		// Walks each dotted segment and treats every intermediate value as a DynamicObject; a null
		// part ends the walk with null. Example: "org.name" reads org, then its name.
		String[] sp = key.split("\\.");
		Object value = null;
		for (int i = 0; i < sp.length; i++) {
			if(i == 0) {
				value = obj.get(sp[i]);
			}else {
				if(value == null) {
					return value;
				}
				value = ((DynamicObject)value).get(sp[i]);
			}
		}
		
		// Multilingual text is reduced to its value for the current locale.
		if(value instanceof OrmLocaleValue) {
			value = ((OrmLocaleValue) value).getLocaleValue();
		}
		
		return value;
		
	}
	
	/**
	 * 设置指定值
	 * @param obj	         单据对象
	 * @param key	         英文key,支持分录.字段key
	 * @param value         对应的value
	 */
	public static void setValue(DynamicObject obj,String key,Object value) {
		// Null or empty keys are ignored; the key is passed to set without splitting.
		if(StringUtils.isEmpty(key)) {return;}
		obj.set(key, value);
	}
	
	/**
	 * 获取指定字段对应的DynamicObject
	 * @param obj	        单据对象
	 * @param keys	        字段key信息
	 * @return Map<字段key,  List<DynamicObject >>
	 */
	public static Map<String,List<DynamicObject>> getMultiFieldDynamicObjects(DynamicObject obj,String...keys) {
		// Every non-empty key gets a list in the result, even when nothing is found. Header keys
		// are resolved at once; entry.field keys are grouped per entry so each entry collection is
		// iterated only once.
		Map<String, List<DynamicObject>> result = new HashMap<>(keys.length);
		
		// 用于存放分录key以及字段key的信息
		Map<String, List<String>> entrykeys = new HashMap<>(keys.length);
		
		for (String key : keys) {
			
			if(StringUtils.isEmpty(key)) {continue;}
			
			List<DynamicObject> values = new ArrayList<>();
			result.put(key, values);
			
			String[] strs = key.split("\\.");
			// Keys with more than two parts keep their empty list and are not read.
			if(strs.length == 1) {
				// 主表内字段
				DynamicObject value = obj.getDynamicObject(key);
				if(value != null) {
					values.add(obj.getDynamicObject(key));
				}
				
			}else if(strs.length == 2) {
				
				// 获取分录列表key对应的字段key信息
				String entryKey = strs[0];
				List<String> entryFieldKeys = entrykeys.get(entryKey);
				if(entryFieldKeys == null) {
					entryFieldKeys = new ArrayList<>();
					entrykeys.put(entryKey, entryFieldKeys);
				}
				// 添加字段key
				entryFieldKeys.add(strs[1]);
			}
		}
		
		if(entrykeys.isEmpty()) {return result;}
		for (Map.Entry<String, List<String>> entryKey : entrykeys.entrySet()) {
			// 获取分录列表key
			String key = entryKey.getKey();
			// 获取分录key值
			List<String> fieldkeys = entryKey.getValue();
			// 字段key,分录key
			Map<String, List<DynamicObject>> entryDynamicObjects = getEntryDynamicObjects(obj, key,fieldkeys);
			// putAll replaces the empty lists created earlier for entry keys; keys with no
			// non-null value keep their empty list.
			result.putAll(entryDynamicObjects);
		}
		
		return result;
	}
	
	/**
	 * Returns, per "entry.field" key, the non-null referenced objects of all entry rows in row
	 * order, keeping duplicates. Example: rows with material A, a null material and A again give
	 * [A, A] for entry.material.
	 */
	private static Map<String, List<DynamicObject>> getEntryDynamicObjects(DynamicObject obj,String entryKey,List<String> fieldkeys) {
		
		Map<String, List<DynamicObject>> result = new HashMap<>(fieldkeys.size());
		
		DynamicObjectCollection collections = obj.getDynamicObjectCollection(entryKey);
		for (DynamicObject entryObj : collections) {
			for (String entryFieldkey : fieldkeys) {
				String mapKey = entryKey + '.' + entryFieldkey;
				DynamicObject value = entryObj.getDynamicObject(entryFieldkey);
				if(value == null) {
					continue;
				}
				List<DynamicObject> list = result.get(mapKey);
				if(list == null) {
					list = new ArrayList<>( collections.size() );
					result.put(mapKey, list);
				}
				list.add(value);
			}
		}
		return result;
	}
	
	/**
	 * 用于获取指定单据列表的id集合
	 * @param objs 指定单据列表
	 * @return id列表
	 */
	public static Set<Long> getDynamicObjectIds(Collection<DynamicObject> objs) {
		return getDynaObjsValue(objs, "id", Long.class);
	}
	
	/**
	 * 获取指定集合内的fieldKey的值
	 * @param objs      集合
	 * @param fieldKey  属性字段key
	 * @return
	 */
	public static <T> Set<T> getDynaObjsValue(Collection<DynamicObject> objs,String fieldKey,Class<T> clazz) {
		// LinkedHashSet keeps first-seen order and drops duplicate values. The cast is unchecked,
		// so a value of another class surfaces only when the caller reads that element.
		Set<T> result = new LinkedHashSet<>(16);
		if (objs == null) {
			return result;
		}
		for (DynamicObject obj : objs) {
			if(obj != null) {
				T id = (T) obj.get(fieldKey);
				result.add(id);
			}
		}
		return result;
	}

	/**
	 * 根据单据类型,对指定的单据进行分离
	 */
	public static Map<String, List<DynamicObject>> splitListByBillType(Collection<DynamicObject> bills) {
		// Each group keeps the input order of its bills; the order between groups follows HashMap
		// and is not defined.
		Map<String, List<DynamicObject>> relationBills = new HashMap<>(4);
		for (DynamicObject singleBill : bills) {
			// 获取单据类型
			String billType = singleBill.getDataEntityType().getName();
			if(!relationBills.containsKey(billType)) {
				List<DynamicObject> list = new LinkedList<>();
				relationBills.put(billType, list);
			}
			relationBills.get(billType).add(singleBill);
		}
		return relationBills;
	}
	
	/**
	 * 获取指定单据配置编码规则的值
	 * @param obj  单据
	 * @return 生成的编码,如果单据未配置编码规则,则返回空字符串
	 */
	public static String getCodeNumber(DynamicObject obj) {
		// 获取单据的编码规则
		CodeRuleInfo codeRuleInfo = CodeRuleServiceHelper.getCodeRule(obj.getDataEntityType().getName(), obj, null);
		// Without a code rule the empty string is returned, whereas batchGetCodeNumber returns
		// null.
		if(codeRuleInfo != null) {
			return CodeRuleServiceHelper.getNumber(codeRuleInfo, obj);
		}
		
		return "";
		
	}
	
	/**
	 * 批量获取编码<br/>
	 * 单据未配置编码规则时,则return null
	 * @param obj      单据
	 * @param count	        需要的数量
	 * @return
	 */
	public static  String[] batchGetCodeNumber(DynamicObject obj,int count) {
		// Passes a null org to the three-argument overload.
		return batchGetCodeNumber(obj, null, count);
	}
	
	/**
	 * 批量获取编码<br/>
	 * 单据未配置编码规则时,则return null
	 * @param obj      单据
	 * @param orgid     当前组织
	 * @param count	        需要的数量
	 * @return
	 */
	public static String[] batchGetCodeNumber(DynamicObject obj,String orgid,int count) {
		CodeRuleInfo codeRuleInfo = CodeRuleServiceHelper.getCodeRule(obj.getDataEntityType().getName(), obj, null);
		// The rule lookup only decides whether numbering is configured; the batch call resolves
		// numbering again by entity name with the given org.
		if(codeRuleInfo != null) {
			return CodeRuleServiceHelper.getBatchNumber(obj.getDataEntityType().getName(), obj,orgid, count);
		}
		
		return null;
	}
	
	/**
	 * 用于给单据添加Id,方法会将单据的id以及分录id中为0的填充完成
	 * @param bill       单据
	 * @param entrykey   分录key
	 * @return
	 */
	public static DynamicObject setBillId(DynamicObject bill,String entrykey) {

		// 设置主单据的id
		long billId = bill.getLong("id");
		// A zero id counts as unassigned; a new id is drawn keyed by the type's alias.
		if (billId == 0) {
			DynamicObjectType billtype = bill.getDynamicObjectType();
			long id = DB.genLongId(billtype.getAlias());
			bill.set("id", id);
		}

		DynamicObjectCollection billentries = bill.getDynamicObjectCollection(entrykey);
		DynamicObjectType entryType = billentries.getDynamicObjectType();
		// One id is drawn for every entry row, including rows that already have an id.
		long[] genLongIds = DB.genLongIds(entryType.getAlias(), billentries.size());

		// 设置分录的id
		for (int i = 0; i < billentries.size(); i++) {
			DynamicObject entry = billentries.get(i);
			long entryId = entry.getLong("id");
			// Row i takes genLongIds[i], so new ids follow row order; rows with an id leave their
			// drawn id unused.
			if (entryId == 0) {
				entry.set("id", genLongIds[i]);
			}
		}
		return bill;
	}
	
	/**
	 * 获取单据ID,忽略空异常
	 * @param obj
	 * @return 单据不为空返回id,否则返回0
	 */
	public static Long getPkValue(DynamicObject obj) {
		// A null bill gives 0 instead of failing.
		if(obj == null) {return 0L;}
		return obj.getLong("id");
	}

	/**
	 * 获取物料对应的物料属性id,该方法会根据不同物料类型获取对应的属性
	 * @param materialObj
	 * @return
	 */
	public static Long getMaterialMasterId(DynamicObject materialObj) {
		// Takes the id of whatever getMaterialMasterObject returns, so a plain material yields its
		// own id.
		DynamicObject masterObject = getMaterialMasterObject(materialObj);
		return masterObject.getLong("id");
	}
	
	/**
	 * 获取物料对应的物料属性,该方法会根据不同物料类型获取对应的属性<br>
	 * 库存,采购,销售,生产信息,检验方案配置,返回主物料
	 * @param valObj
	 * @return
	 */
	public static DynamicObject getMaterialMasterObject(DynamicObject valObj) {
		String materialEntity = valObj.getDataEntityType().getName();
		// The five listed entities reach the material through masterid; any other entity,
		// including the material itself, is returned unchanged.
		switch (materialEntity) {
		case "bd_materialinventoryinfo":
			return valObj.getDynamicObject("masterid");
		case "bd_materialpurchaseinfo":
			return valObj.getDynamicObject("masterid");
		case "bd_materialsalinfo":
			return valObj.getDynamicObject("masterid");
		case "bd_materialmftinfo":
			return valObj.getDynamicObject("masterid");
		case "bd_inspect_cfg":
			return valObj.getDynamicObject("masterid");
		default:
			return valObj;
		}
	}
	
	/**
	 * 获取物料多版本属性的类型信息,不存在就忽略,不是该类型属性就返回本身,是多版本属性就返回 版本名称和版本key
	 * @param properties
	 * @return
	 */
	public static Set<String> getItemClassType(IDataEntityProperty...properties){
		Set<String> keys = new HashSet<>(2);
		for (IDataEntityProperty property : properties) {
			// Each property adds its own name; item-class properties also add their type property
			// name, and duplicates collapse in the set.
			keys.add(property.getName());
			
			// 物料多版本属性处理
			if(property instanceof ItemClassProp) {
				keys.add(((ItemClassProp)property).getTypePropName());
			}
		}
		return keys;
	}
	
	/**
	 * 获取物料多版本名称的全key
	 * @param property
	 * @return
	 */
	public static String getItemClasstype(IDataEntityProperty property) {
		if(property instanceof ItemClassProp) {
			IDataEntityType parent = property.getParent();
			// Entry-level properties are prefixed with the entry name, as in "entry.typeprop";
			// header-level ones return the bare type key. Properties that are not item-class give
			// null.
			if(parent instanceof EntryType) {
				return String.format("%s.%s", parent.getName(),((ItemClassProp)property).getTypePropName());
			}
			return ((ItemClassProp)property).getTypePropName();
		}
		return null;
	}
	
	/**
	 * 根据字段信息获取单据或分录上对应的基础资料
	 * @param bill        单据
	 * @param entry       分录
	 * @param fieldInfo	     字段信息
	 * @return 字段信息为空时返回null
	 */
	public static DynamicObject getObject(DynamicObject bill,DynamicObject entry,BillFieldInfo fieldInfo) {
		if(fieldInfo == null) {return null;}
		
		// The value is cast to DynamicObject, so the field must hold base data; BillFieldInfo
		// decides whether bill or entry is read.
		return (DynamicObject) fieldInfo.getValue(bill, entry);
	}
}
