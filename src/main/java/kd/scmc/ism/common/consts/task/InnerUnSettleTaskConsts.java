/*
 * Key and class name for a background unsettle job over an array of bill ids.
 */
package kd.scmc.ism.common.consts.task;

public class InnerUnSettleTaskConsts {

	/** 单据ID数组的标识 */
	public static final String JOB_PARAM_IDS = "ids";

	/** 后台任务类的全限定名 */
	public static final String TASK_CLASSNAME = "kd.scmc.ism.task.InnerUnSettleTask";
}
