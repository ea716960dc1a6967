/*
 * Wraps one entry row of a settlement bill and routes reads and writes by the mapped field
 * location. Location 1 goes to the owning bill model's header values. Location 2 goes to this
 * entry's own values, and any other location falls back to the default value. Reads from the
 * source object follow the source field info instead, choosing head or entry. toRow builds a list
 * selected row that points at the parent bill and this entry.
 */
package kd.scmc.ism.model.bill.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.scmc.ism.model.mapcfg.SettleBillMapCfg;
import kd.scmc.ism.model.mapcfg.fieldinfo.BillFieldInfo;

/**
 * 分录模型
 */
public class SettleBillEntryModel extends AbstractSettleBillModel {
	private final SettleBillModel billModel;

	SettleBillEntryModel(SettleBillModel billModel, DynamicObject entryObj, SettleBillMapCfg mapCfg) {
		super(entryObj, mapCfg);
		this.billModel = billModel;
	}

	@Override
	public Object getValue(String key) {
		// The location is looked up under the parent bill's entity type, because getBillEntityType
		// delegates to the bill model.
		int loc = getMapCfg().getFieldLoc(getBillEntityType(), key);
		if (1 == loc) {
			return billModel.getCurValue(key);
		} else if (2 == loc) {
			return getCurValue(key);
		} else {
			return getDefaultValue(key);
		}
	}

	@Override
	public Object getValueFromSrcObj(String key) {
		BillFieldInfo billFieldInfo = getMapCfg().getSrcFieldInfo(getBillEntityType(), key);
		if (billFieldInfo == null) {
			return null;
		}

		if (billFieldInfo.isBillHead()) {
			return billModel.getCurValueFromSrcObj(billFieldInfo.getBillFieldKey());
		} else if (billFieldInfo.isBillEntry()) {
			return getCurValueFromSrcObj(billFieldInfo.getBillFieldKey());
		}
		return null;
	}

	@Override
	public void setValue(String key, Object value) {
		// Keys with any other location are ignored; there is no default fallback as there is in
		// getValue.
		int loc = getMapCfg().getFieldLoc(getBillEntityType(), key);
		if (1 == loc) {
			billModel.putCurValue(key, value);
		} else if (2 == loc) {
			putCurValue(key, value);
		}

	}

	public ListSelectedRow toRow() {
		// The row carries the parent bill id and form id, plus this entry's id and the entry
		// entity name taken from the row object's type.
		ListSelectedRow row = new ListSelectedRow(billModel.getId(), Boolean.TRUE);
		row.setFormID(billModel.getBillEntityType());
		row.setEntryPrimaryKeyValue(getId());
		row.setEntryEntityKey(getObj().getDataEntityType().getName());
		return row;
	}

	public SettleBillModel getBillModel() {
		return billModel;
	}

	@Override
	public String getBillEntityType() {
		return billModel.getBillEntityType();
	}
}
