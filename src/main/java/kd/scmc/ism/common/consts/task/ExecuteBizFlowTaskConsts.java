/*
 * Parameter keys and the task class name for a background job that runs a named business flow on
 * one bill.
 */
package kd.scmc.ism.common.consts.task;

public class ExecuteBizFlowTaskConsts {

	/** 单据实体类型的标识 */
	public static final String JOB_PARAM_ENTITY = "entityType";

	/** 单据ID的标识 */
	public static final String JOB_PARAM_ID = "id";

	/** 流程标识的标识 */
	public static final String JOB_PARAM_FLOW_KEY = "bizFlowKey";

	/** 流程执行动态参数的标识 */
	public static final String JOB_PARAM_PARAMS = "params";

	/** 后台任务类的全限定名 */
	public static final String TASK_CLASSNAME = "kd.scmc.ism.task.ExecuteBizFlowTask";
}
