/*
 * Builds scheduler JobInfo objects that run as the current request's user. The three-argument
 * builder sets only the user, params, id and task-define id. The four-argument builder creates a
 * realtime job under the "ism" app with a name, task class, org and language. getJobInfo gives
 * three known task classes fixed job and task-define ids, and for any other class sets only a
 * name.
 */
package kd.scmc.ism.business.helper;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.lang.Lang;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;

public class JobHelper {

	public static JobInfo buildJobInfo(String JobId, String taskDefineId, Map<String, Object> jobParams) {
		JobInfo job = new JobInfo();
		job.setRunByUserId(RequestContext.get().getCurrUserId());
		job.setParams(jobParams);
		job.setId(JobId);
		job.setTaskDefineId(taskDefineId);
		return job;
	}

	public static JobInfo buildJobInfo(String jobId, String className, String jobName, Map<String, Object> params) {
		JobInfo jobInfo = new JobInfo();
		jobInfo.setId(jobId);
		jobInfo.setAppId("ism");
		jobInfo.setName(jobName);
		jobInfo.setJobType(JobType.REALTIME);

		jobInfo.setRunByUserId(RequestContext.get().getCurrUserId());
		jobInfo.setRunByOrgId(RequestContext.get().getOrgId());
		jobInfo.setRunByLang(Lang.get());
		jobInfo.setTaskClassname(className);
		jobInfo.setParams(params);
		return jobInfo;
	}

	/**
	 * 返回任务信息, 主要是Id
	 */
	public static JobInfo getJobInfo(Class<?> taskClass, String defaultJobName) {
		JobInfo job = new JobInfo();
		// TODO FIXME 这里需要处理好各个任务的ID
		String taskName = taskClass.getName();
		// Only these three class names get an id and a task-define id; for any other class the
		// JobInfo has no id.
		switch (taskName) {
		// 内部生单
		case "kd.scmc.ism.task.ExecuteBizFlowTask":
			job.setId("1302763783764290560");
			job.setTaskDefineId("1312439501121019904");
			break;
		// 内部结算
		case "kd.scmc.ism.task.InnerSettleTask":
			job.setId("1401455348736416768");
			job.setTaskDefineId("1194916813344012288");
			break;
		// 内部反结算
		case "kd.scmc.ism.task.InnerUnSettleTask":
			job.setId("1194911889533106177");
			job.setTaskDefineId("1194913040928274432");
			break;
		default:
			// If no default name is given, the simple class name is used; for example, a class
			// kd.x.FooTask with a null defaultJobName is named "FooTask".
			if (StringUtils.isEmpty(defaultJobName)) {
				job.setName(taskClass.getSimpleName());
			} else {
				job.setName(defaultJobName);
			}
			break;
		}
		job.setTaskClassname(taskName);
		return job;
	}

}
