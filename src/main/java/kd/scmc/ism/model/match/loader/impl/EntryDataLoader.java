/*
 * Flattens the entry rows of a set of bills into one list. The static build methods create a
 * loader for an entry key, defaulting to entryentity, then parse each bill's entry collection
 * under that key in bill order and store the combined list through setObjs. All work happens at
 * construction, so the result is ready as soon as build returns.
 */
package kd.scmc.ism.model.match.loader.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.scmc.ism.model.match.loader.AbstractBaseDataLoader;

/**
 * 从单据上拿到分录列表
 */
public class EntryDataLoader extends AbstractBaseDataLoader {

	private final String billentryKey;


	/**
	 * 以单据为生成器构造数据加载器
	 */
	public static EntryDataLoader build(Collection<DynamicObject> objs, String billentryKey) {
		EntryDataLoader loader = new EntryDataLoader(billentryKey);
		loader.parse(objs);
		return loader;
	}

	/**
	 * 以单据为生成器构造数据加载器，默认为 entryentity 根据分录key获取分录信息
	 *
	 * @param objs 通过单据数据能拿到分录
	 */
	public static EntryDataLoader build(Collection<DynamicObject> objs) {
		EntryDataLoader loader = new EntryDataLoader("entryentity");
		loader.parse(objs);
		return loader;
	}

	private EntryDataLoader(String billentryKey) {
		this.billentryKey = billentryKey;
	}

	/**
	 * 解析数据，并缓存内存中
	 */
	private void parse(Collection<DynamicObject> objs) {
		// The initial capacity of 128 is only a sizing hint; the list grows past it.
		List<DynamicObject> objArrays = new ArrayList<>(128);
		for (DynamicObject obj : objs) {
			DynamicObjectCollection entries = obj.getDynamicObjectCollection(billentryKey);
			for (DynamicObject entry : entries) {
				objArrays.add(entry);
			}
		}
		setObjs(objArrays);
	}

}
