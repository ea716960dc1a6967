/*
 * Parameter keys and the class name for a background settlement job over several bills of one
 * entity type, carrying a trace id.
 */
package kd.scmc.ism.common.consts.task;

public class InnerSettleTaskConsts {

	/** 单据实体类型的标识 */
	public static final String JOB_PARAM_ENTITY = "entityType";

	/** 单据ID数组的标识 */
	public static final String JOB_PARAM_IDS = "ids";

	/** 后台任务类的全限定名 */
	public static final String TASK_CLASSNAME = "kd.scmc.ism.task.InnerSettleTask";
	
	/** 追溯ID的标识 */
	public static final String TRACE_ID = "traceid";
}
