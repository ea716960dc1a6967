/*
 * Operation codes for bill forms, such as new, save, submit, audit, push and change. Each value is
 * matched as exact lower-case text against an operation key, so changing a value changes which
 * operation the constant matches.
 */
package kd.scmc.ism.common.consts;

/**
 * 操作代码
 *
 */
@SuppressWarnings("unused")
public class OP {

	/**
	 * 新增
	 */
	public static final String OP_NEW = "new";
	/**
	 * 修改
	 */
	public static final String OP_MODIFY = "modify";
	/**
	 * 根据复制对象确定根据哪个模板组织（默认配置）构建一个新的单据对象
	 */
	public static final String OP_DEFAULT = "default";

	public static final String OP_UNDEFAULT = "undefault";
	/**
	 * 删除单据
	 */
	public static final String OP_DELETE = "delete";
	/**
	 * 保存并新增
	 */
	public static final String OP_SAVEANDNEW = "saveandnew";
	/**
	 * 保存单据
	 */
	public static final String OP_SAVE = "save";
	/**
	 * 提交
	 */
	public static final String OP_SUBMIT = "submit";
	/**
	 * 提交并新增
	 */
	public static final String OP_SUBMITANDNEW = "submitandnew";

	/**
	 * 提交驳回/撤销
	 */
	public static final String OP_UNSUBMIT = "unsubmit";
	/**
	 * 审核
	 */
	public static final String OP_AUDIT = "audit";

	/**
	 * 反审核
	 */
	public static final String OP_UNAUDIT = "unaudit";
	/**
	 * 查看
	 */
	public static final String OP_VIEW = "view";
	/**
	 * 启用
	 */
	public static final String OP_ENABLE = "enable";
	/**
	 * 禁用
	 */
	public static final String OP_DISABLE = "disable";

	/**
	 * 重置
	 */
	public static final String OP_RESET = "reset";

	/**
	 * 刷新
	 */
	public static final String OP_REFRESH = "refresh";

	/**
	 * 添加行
	 */
	public static final String OP_NEWENTRY = "newentry";

	/**
	 * 删除行
	 */
	public static final String OP_DELETEENTRY = "deleteentry";

	/**
	 * Plain push; OP_PUSHANDSAVE below is a separate code for push followed by save.
	 */
	public static final String OP_PUSH = "push";

	public static final String OP_PUSHANDSAVE = "pushandsave";

	public static final String OP_CLOSE = "close";

	/**
	 * invalid and valid are a pair of opposite codes, like disable and enable above.
	 */
	public static final String OP_INVALID = "invalid";

	public static final String OP_VALID = "valid";

	/**
	 * 单据单据变更
	 */
	public static final String OP_CHANGE = "change";

	/**
	 * savechange is a different string from change, so a check for OP_CHANGE does not also match a
	 * save of the change.
	 */
	public static final String OP_SAVECHANGE = "savechange";
}
