/*
 * Schedules inter-organization reverse settlement as background jobs and returns the string
 * yielded by JobClient.dispatch. The single-argument overload passes the id list to
 * InnerUnSettleTask, run as the current user. The traceId overload passes the ids and trace id to
 * InnerUnSettleExecuteTask under a random UUID job number and sets no run-as user. Both permit
 * concurrent runs.
 */
package kd.scmc.ism.model.batexec.handle.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.executor.JobClient;
import kd.scmc.ism.business.helper.JobHelper;
import kd.scmc.ism.lang.TaskLang;
import kd.scmc.ism.model.batexec.handle.IBizExecutor;
import kd.scmc.ism.task.InnerUnSettleExecuteTask;
import kd.scmc.ism.task.InnerUnSettleTask;

public class UnSettleBizAsyncExecutor implements IBizExecutor<Long, String>{

	@Override
	public String execute(List<Long> elements) {
		
		Map<String, Object> jobParams = new HashMap<>();
		// The list object is stored as it is, unlike SettleBizAsyncExecutor, which serializes its
		// ids to JSON first.
		jobParams.put("ids", elements);
		
		JobInfo job = JobHelper.getJobInfo(InnerUnSettleTask.class, TaskLang.batchInnerUnSettleBack());
		job.setRunByUserId(RequestContext.get().getCurrUserId());
		job.setParams(jobParams);
		job.setRunConcurrently(true);
		return JobClient.dispatch(job);
	}
	
	@Override
	public String execute(List<Long> elements, String traceId) {
		
		Map<String, Object> jobParams = new HashMap<>(2);
		jobParams.put("ids", elements);
		jobParams.put("traceid", traceId);
		
		// The job number is a random UUID, so each call schedules a separate job.
		JobInfo job = JobHelper.buildJobInfo(UUID.randomUUID().toString(), InnerUnSettleExecuteTask.class.getName(), ResManager.loadKDString("组织间反结算", "SettleProgressFormPlugin_8", "scmc-ism-form"), jobParams);
		
		job.setParams(jobParams);
		job.setRunConcurrently(true);
		
		return JobClient.dispatch(job);
	}
}
