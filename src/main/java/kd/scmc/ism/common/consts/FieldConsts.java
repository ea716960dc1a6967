package kd.scmc.ism.common.consts;

/**
 * 字段值相关常量
 *
 */
@SuppressWarnings("unused")
public class FieldConsts {

	/*
	 * 业务单据字段
	 */
	// 表头
	public static final int KEYLOC_HEAD = 1;
	// 表体
	public static final int KEYLOC_ENTRY = 2;
	// 表体子单据体
	public static final int KEYLOC_SUBENTRY = 3;
}
