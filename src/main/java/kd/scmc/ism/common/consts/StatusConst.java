/*
 * Bill status codes: the single letters A, B and C for saved, submitted and audited, whole-word
 * markers for unsaved and deleted, and enable flags "1" and "0".
 */
package kd.scmc.ism.common.consts;

/**
 * 单据字段值相关常量
 *
 */
@SuppressWarnings("unused")
public class StatusConst {

	/**
	 * 暂存
	 */
	public static final String NO_SAVE = "NOSAVE";

	public static final String DELETE = "DELETE";

	public static final String SAVE = "A";

	public static final String SUBMIT = "B";

	public static final String AUDIT = "C";
	
	/**
	 * 启用字段值表示：启用
	 */
	public static final String ENABLE_YES = "1";
	/**
	 * 启用字段值标识：不启用
	 */
	public static final String ENABLE_NO = "0";
}
