package kd.scmc.ism.common.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * 通用工具类
 */
public class CommonUtils {

	private CommonUtils() {
	}

	/**
	 * 检测对象是否为空
	 * @param obj 需要检测的对象
	 * @return 对象为空则为true,否则为false
	 */
	public static boolean isNull(Object obj) {
		return obj == null;
	}

	/**
	 * 从指定单据集合中获取指定单据的id的列表
	 * @param bills 单据集合
	 * @return 单据的id列表
	 */
	public static Long[] getIds(Collection<DynamicObject> bills) {
		// The result has the same order and length as the collection's iteration, and duplicates
		// are kept.
		int i = 0;
		Long[] ids = new Long[bills.size()];
		for (DynamicObject bill : bills) {
			ids[i++] = bill.getLong("id");
		}
		return ids;
	}

	/**
	 * 获得指定单据集合的id列表,注意id列表的不一定唯一,如果需要唯一的结果,使用set
	 * @param colls 单据集合
	 * @return 单据id的列表
	 */
	public static List<Long> getIdList(DynamicObjectCollection colls) {
		List<Long> idList = new ArrayList<>(colls.size());
		for (DynamicObject obj : colls) {
			idList.add(obj.getLong("id"));
		}
		return idList;
	}

	/**
	 * 获得指定单据集合的id字符串集合
	 * @param colls 单据集合
	 * @return 单据id的集合
	 */
	public static Set<String> getNumberList(DynamicObjectCollection colls) {
		// Despite the name, this collects the "id" field as strings into a set, so duplicates
		// collapse and order is lost.
		Set<String> numberList = new HashSet<>(colls.size());
		for (DynamicObject obj : colls) {
			numberList.add(obj.getString("id"));
		}
		return numberList;
	}

	/**
	 * 判断集合内是否为空元素
	 * @param collection
	 * @return 集合为空为true
	 */
	public static boolean collectionIsEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	/**
	 * 判断指定map是否为空
	 * @param map 需要判断的map
	 * @return map为null或者size为0则为true
	 */
	public static boolean mapIsEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}
	
	/**
	 * 判断指定map是否不为空
	 * @param map 需要判断的map
	 * @return map不为null并且size不为0则为true
	 */
	public static boolean mapIsNotEmpty(Map<?, ?> map) {
		return !mapIsEmpty(map);
	}

	/**
	 *  判断集合内是否不为空
	 * @param collection
	 * @return 集合不为空为true
	 */
	public static boolean collectionIsNotEmpty(Collection<?> collection) {
		return !collectionIsEmpty(collection);
	}

	/**
	 * 用于判断数组是否为空
	 * @param collection
	 * @return
	 */
	public static boolean arrayIsEmpty(Object[] collection) {
		return collection == null || collection.length == 0;
	}

	/**
	 * 用于判断数组是否不为空
	 * @param collection
	 * @return
	 */
	public static boolean arrayIsNotEmpty(Object[] collection) {
		return !arrayIsEmpty(collection);
	}

	/**
	 * 将数组转换为list
	 * @param array     数组
	 * @param <T>
	 * @return
	 */
	public static <T> List<T> arrayToList(T[] array) {
		// A null array throws; the returned list can be changed, unlike Arrays.asList.
		List<T> list = new ArrayList<>(array.length);
		for (T t : array) {
			list.add(t);
		}
		return list;
	}

	/**
	 * 判断指定id是否为空
	 * @param id 需要判断的id
	 * @return id为空或者为0,则为true
	 */
	public static boolean idIsNull(Long id) {
		// An id of 0 counts as empty, the same as null.
		return id == null || id.compareTo(0L) == 0;
	}
	
	/**
	 * 判断指定id是否不为空
	 * @param id 需要判断的id
	 * @return id不为空,则为true
	 */
	public static boolean idIsNotNull(Long id) {
		return !idIsNull(id);
	}
	
	public static boolean objectIsNull(Object object) {
		return object == null;
	}


	/**
	 * 根据指定key获取list,如果list不存在,则创建后缓存
	 * @param map 要操作的map
	 * @param key map的key
	 * @return 指定key的list
	 * @param <T> 列表内的元素类型
	 */
	@SuppressWarnings("unchecked")
	public static <T,A> List<T> mapGetListValue(Map<A,List<T>> map,A key) {
		// The created list is stored in the map, so later additions by the caller land in the map.
		List<T> value = map.get(key);
		if(value == null) {
			value = new ArrayList<>(16);
			map.put(key, value);
		}
		return value;
	}
	
	/**
	 * 根据指定key获取Map,如果map不存在,则创建后缓存
	 * @param map 要操作的map
	 * @param key map的key
	 * @return 指定key的map
	 */
	@SuppressWarnings("unchecked")
	public static <A,K,V> Map<K,V> mapGetMapValue(Map<A,Map<K,V>> map,A key) {
		Map<K,V> value = map.get(key);
		if(value == null) {
			value = new HashMap<>(16);
			map.put(key, value);
		}
		return value;
	}

	
	/**
	 * Same as mapGetMapValue, but the created map keeps insertion order.
	 */
	@SuppressWarnings("unchecked")
	public static <A,K,V> Map<K,V> mapGetLinkedMapValue(Map<A,Map<K,V>> map,A key) {
		Map<K,V> value = map.get(key);
		if(value == null) {
			value = new LinkedHashMap<>(16);
			map.put(key, value);
		}
		return value;
	}
	
	/**
	 * 根据指定key获取Set,如果set不存在,则创建后缓存
	 * @param map 要操作的map
	 * @param key set的key
	 * @return 指定key的set
	 * @param <V> 集合内的元素类型
	 */
	@SuppressWarnings("unchecked")
	public static <K,V> Set<V> mapGetSetValue(Map<K,Set<V>> map,K key) {
		Set<V> value = map.get(key);
		if(value == null) {
			value = new HashSet<>(16);
			map.put(key, value);
		}
		return value;
	}
	

	public static String transToStr(String[] fields) {
		return transToStr(Arrays.asList(fields));
	}

	public static String transToStr(Collection<String> fields) {
		return transToStr(fields, ",");
	}
	
	/**
	 * Null elements are appended as "null"; an empty collection gives "".
	 */
	public static String transToStr(Collection<String> fields, String splitStr) {
		StringBuilder strs = new StringBuilder();
		boolean isFrist = true;
		for (String field : fields) {
			if (!isFrist) {
				strs.append(splitStr);
			}
			strs.append(field);
			isFrist = false;
		}
		return strs.toString();
	}

	/**
	 * Cuts to size - 4 characters plus "...", so the result has size - 1 characters. For example,
	 * size 10 gives 6 characters plus "...", 9 in all. A size below 4 makes substring throw.
	 */
	public static String cutStr(String message,int size) {
		
		if(message != null && message.length() >= size) {
			message = message.substring(0,size - 4) + "...";
		}
		return message;
	}
}
