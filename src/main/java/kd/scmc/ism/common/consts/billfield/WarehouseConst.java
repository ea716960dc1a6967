/*
 * Warehouse field keys: the inventory organisation, the open-location flag, the entry and its
 * location column.
 */
package kd.scmc.ism.common.consts.billfield;

/**
 * 仓库相关字段
 *
 */
public class WarehouseConst {

	public static final String INVORG = "invorg";
	public static final String ISOPENLOCATION = "isopenlocation";
	public static final String ENTRYENTITY = "entryentity";
	public static final String LOCATION = "location";
}
