/*
 * Schedules inter-organization settlement as background jobs and returns the string yielded by
 * JobClient.dispatch. The list overload sends one batch of ids for the configured entity type to
 * InnerSettleTask, run as the current user. The map overload sends a map of entity type to ids,
 * plus a trace id, to InnerSettleExecuteTask under a random UUID job number. Both allow concurrent
 * runs, so several batches may execute at once.
 */
package kd.scmc.ism.model.batexec.handle.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.executor.JobClient;
import kd.scmc.ism.business.helper.JobHelper;
import kd.scmc.ism.lang.TaskLang;
import kd.scmc.ism.model.batexec.handle.IBizExecutor;
import kd.scmc.ism.task.InnerSettleExecuteTask;
import kd.scmc.ism.task.InnerSettleTask;

public class SettleBizAsyncExecutor implements IBizExecutor<Long, String>{

	private final String entityType;
	
	public SettleBizAsyncExecutor(String entityType) {
		this.entityType = entityType;
	}
	
	@Override
	public String execute(List<Long> elements) {
		 
		Map<String, Object> jobParams = new HashMap<>();
		jobParams.put("entityType", entityType);
		// The ids go in as a JSON string; the map overload below instead stores the map object
		// itself.
		jobParams.put("ids", SerializationUtils.toJsonString(elements));
		 
		JobInfo job = JobHelper.getJobInfo(InnerSettleTask.class, TaskLang.batchInnerSettleBack());
		job.setRunByUserId(RequestContext.get().getCurrUserId());
		job.setParams(jobParams);
		job.setRunConcurrently(true);
		return JobClient.dispatch(job);
	}
	
	@Override
	public String execute(Map<String, List<Long>> billInfo,String traceId) {
		
		Map<String, Object> jobParams = new HashMap<>();
		// The whole bill map sits under the entityType key, and the constructor's entityType field
		// plays no part in this overload.
		jobParams.put("entityType", billInfo);
		jobParams.put("traceid", traceId);
		
		JobInfo job = JobHelper.buildJobInfo(UUID.randomUUID().toString(), InnerSettleExecuteTask.class.getName(), ResManager.loadKDString("组织间结算", "SettleProgressFormPlugin_7", "scmc-ism-form"), jobParams);
		job.setRunConcurrently(true);
		return JobClient.dispatch(job);
	}

}
