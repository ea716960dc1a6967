/*
 * Wraps a settlement bill object. build constructs the model and runs init, which reads the entity
 * type and main business org, then creates one entry model per row of the mapped entry collection.
 * These entry models are kept both in order and keyed by primary key. Reads and writes route by
 * the field location from the mapping config: header keys touch this object, while entry keys
 * touch every entry, so multi-valued reads return a set of distinct values. The exchange-rate
 * table and base currency ids stay 0 until initExrateTable runs. writeToBill pushes header values
 * back first, then entry values.
 */
package kd.scmc.ism.model.bill.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
import kd.scmc.ism.common.model.assist.OrgAssistant;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.mapcfg.SettleBillMapCfg;
import kd.scmc.ism.model.mapcfg.fieldinfo.BillFieldInfo;

import org.apache.commons.lang.StringUtils;

/**
 * 结算单据模型
 */

public class SettleBillModel extends AbstractSettleBillModel {

	// 分录模型
	private List<SettleBillEntryModel> entryModels = null;

	private Map<Long, SettleBillEntryModel> entryModelMap = null;

	// 结算单据格式标志
	private String billEntityType;

	// 主业务组织
	private DynamicObject mainBizOrg = null;

	// 单据分录的属性标识
	private String entryKeyField;

	// 汇率表
	private long exRateTableId = 0;

	// 本位币
	private long baseCurrencyId = 0;

	/**
	 * The constructor alone leaves the entry models null, so init must run before any entry-based
	 * call.
	 */
	public static SettleBillModel build(DynamicObject billObj, SettleBillMapCfg mapCfg) {
		SettleBillModel billModel = new SettleBillModel(billObj, mapCfg);
		billModel.init();
		return billModel;
	}

	protected SettleBillModel(DynamicObject billObj, SettleBillMapCfg mapCfg) {
		super(billObj, mapCfg);
	}

	private void init() {
		MainEntityType dataEntityType = (MainEntityType) getObj().getDataEntityType();
		this.billEntityType = dataEntityType.getName();
		String mainOrg = dataEntityType.getMainOrg();
		// When the entity type declares no main org, the org comes through getValue on a mapped
		// key. That key must map to the header or to a default value, because the entry models are
		// only built below.
		if (!StringUtils.isEmpty(mainOrg)) {
			this.mainBizOrg = getObj().getDynamicObject(dataEntityType.getMainOrg());
		} else {
			this.mainBizOrg = (DynamicObject) getValue("mainbizorg");
		}
		// The property key of the entry collection comes from the mapping config under the logical
		// key billentry; the same key is returned by getEntryKeyField.
		this.entryKeyField = getMapCfg().getFieldKey(billEntityType, "billentry");
		DynamicObjectCollection entries = getObj().getDynamicObjectCollection(entryKeyField);
		entryModels = new ArrayList<>(entries.size());
		entryModelMap = new HashMap<>(entries.size());
		for (DynamicObject entry : entries) {
			SettleBillEntryModel billEntryModel = new SettleBillEntryModel(this, entry, getMapCfg());
			entryModels.add(billEntryModel);
			// Two entries with the same primary key would overwrite each other in the map, while
			// both stay in the list.
			entryModelMap.put(DynamicObjectUtil.getPkValue(entry), billEntryModel);
		}
	}

	public void initExrateTable(OrgAssistant orgAssistant) {
		// Without a main org, both ids stay 0.
		if (mainBizOrg == null) {
			return;
		}
		Long mainBizOrgId = DynamicObjectUtil.getPkValue(mainBizOrg);
		DynamicObject baseCurrency = (DynamicObject) getValue("basecurrency");
		DynamicObject exrateTable = (DynamicObject) getValue("exratetable");
		// A base currency or exchange-rate table set on the bill wins. When the mapped value is
		// null, the main org's own currency or table from orgAssistant is used.
		if (baseCurrency == null) {
			baseCurrencyId = orgAssistant.getOrgCurrency(mainBizOrgId);
		} else {
			baseCurrencyId = DynamicObjectUtil.getPkValue(baseCurrency);
		}
		if (exrateTable == null) {
			exRateTableId = orgAssistant.getOrgExrateTable(mainBizOrgId);
		} else {
			exRateTableId = DynamicObjectUtil.getPkValue(exrateTable);
		}
	}

	@Override
	public Object getValue(String key) {
		// Only one element of the set is returned. When entries hold different values, which one
		// comes back is unspecified, since the set is a HashSet.
		Iterator<Object> values = getValues(key).iterator();
		if (values.hasNext()) {
			return values.next();
		}
		return null;
	}

	public Set<Object> getValues(String key) {
		// Equal values collapse: three entries holding 5, 5 and 7 give the set {5, 7}. A null
		// header or entry value is kept as one null element, while a null default adds nothing.
		Set<Object> values = new HashSet<>(0);
		int loc = getMapCfg().getFieldLoc(getBillEntityType(), key);
		if (1 == loc) {// 单据头
			values.add(getCurValue(key));
		} else if (2 == loc) {// 单据体
			for (SettleBillEntryModel entryModel : entryModels) {
				values.add(entryModel.getCurValue(key));
			}
		} else {
			Object defaultValue = getDefaultValue(key);
			if (defaultValue != null) {
				values.add(getDefaultValue(key));
			}
		}
		return values;
	}

	@Override
	public Object getValueFromSrcObj(String key) {
		return getValueFromSrcObj(key, Object.class);
	}

	public <T> T getValueFromSrcObj(String key, Class<T> clazz) {
		Iterator<T> valuesFromSrcObj = getValuesFromSrcObj(key, clazz).iterator();
		if (valuesFromSrcObj.hasNext()) {
			return valuesFromSrcObj.next();
		}
		return null;
	}

	/**
	 * @see #getValuesFromSrcObj(String, Class)
	 */
	public Set<Object> getValuesFromSrcObj(String key) {
		return getValuesFromSrcObj(key, Object.class);
	}

	/**
	 * 获取结算单据原始单据上的值，并使用泛型参数进行强制转换
	 * 
	 * @param key
	 * @param clazz 类型
	 * @return
	 */
	public <T> Set<T> getValuesFromSrcObj(String key, Class<T> clazz) {
		// The cast to T is unchecked, so a wrong clazz only fails where an element is later used.
		// A key without source field info gives an empty set.
		Set<T> values = new HashSet<>(0);
		BillFieldInfo billFieldInfo = getMapCfg().getSrcFieldInfo(getBillEntityType(), key);
		if (billFieldInfo == null) {
			return new HashSet<>(0);
		}
		String billFieldKey = billFieldInfo.getBillFieldKey();
		if (billFieldInfo.isBillHead()) {
			values.add((T) getCurValueFromSrcObj(billFieldKey));
		} else if (billFieldInfo.isBillEntry()) {
			for (SettleBillEntryModel entryModel : entryModels) {
				values.add((T) entryModel.getCurValueFromSrcObj(billFieldKey));
			}
		}
		return values;
	}

	/**
	 * 设置单据属性值
	 * 
	 * @param key
	 * @param value
	 */
	@Override
	public void setValue(String key, Object value) {
		// A value for an entry key is copied to every entry; other locations are ignored.
		int loc = getMapCfg().getFieldLoc(getBillEntityType(), key);
		if (1 == loc) {
			putCurValue(key, value);
		} else if (2 == loc) {
			for (SettleBillEntryModel entryModel : entryModels) {
				entryModel.putCurValue(key, value);
			}
		}
	}

	/**
	 * 按原始单据字段映射，将值直接写入底层单据对象（单据头或所有分录）
	 * 
	 * @param key
	 * @param value
	 */
	public void setValueToObj(String key, Object value) {
		BillFieldInfo fieldInfo = getMapCfg().getSrcFieldInfo(getBillEntityType(), key);
		if (fieldInfo == null) {
			return;
		}

		String billField = fieldInfo.getBillFieldKey();
		// Unlike setValue, this uses the location stored on the source field info. It also writes
		// straight into the bill objects instead of going through putCurValue.
		int loc = fieldInfo.getKeyloc();

		if (1 == loc) {
			getObj().set(billField, value);
		} else if (2 == loc) {
			for (SettleBillEntryModel entryModel : entryModels) {
				entryModel.getObj().set(billField, value);
			}
		}
	}

	/**
	 * 将单据头及分录的值写回单据
	 */
	public void writeToBill() {
		// The header is written first, then each entry in list order.
		valueWriteBack();
		for (SettleBillEntryModel billEntryModel : entryModels) {
			billEntryModel.valueWriteBack();
		}
	}

	public DynamicObject getMainBizOrg() {
		return mainBizOrg;
	}

	@Override
	public String getBillEntityType() {
		return billEntityType;
	}

	public List<SettleBillEntryModel> getEntries() {
		return entryModels;
	}

	/**
	 * Returns null for an id that is not one of this bill's entries.
	 */
	public SettleBillEntryModel getEntryModel(long entryId) {
		return entryModelMap.get(entryId);
	}

	public long getExRateTableId() {
		return exRateTableId;
	}

	public long getBaseCurrencyId() {
		return baseCurrencyId;
	}

	public String getEntryKeyField() {
		return entryKeyField;
	}
}
