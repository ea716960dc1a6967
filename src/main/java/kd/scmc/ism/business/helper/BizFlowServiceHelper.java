/*
 * Queries and drives bill workflows, with the bill id as the workflow business key in string form.
 * The query methods check wf_execution_tree for running flows, bpm_historicalprocess for finished
 * flows and wf_circulaterelation for trace numbers. The trigger methods call the workflow service
 * "tryTriggerProcessByProcNumber", either directly or through a scheduled ExecuteBizFlowTask job
 * built by buildBizFlowJob. Numeric-id entry points first convert the ids with longsToStrs.
 */
package kd.scmc.ism.business.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.executor.JobClient;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.ism.common.model.entity.BillExecuteInfo;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.task.ExecuteBizFlowTask;

public class BizFlowServiceHelper {

	/**
	 * Shared logger, used to record each synchronous trigger before and after the service call.
	 */
	public static final Log log = LogFactory.getLog(BizFlowServiceHelper.class);

	/**
	 * Business keys are compared as strings, so Long ids are converted first; a null or empty
	 * input yields an empty set.
	 */
	private static Set<String> longsToStrs(Collection<Long> billIds) {
		if (CommonUtils.collectionIsEmpty(billIds)) {
			return new HashSet<>(0);
		}

		Set<String> billIdStrs = new HashSet<>(billIds.size());
		for (Long billId : billIds) {
			billIdStrs.add(String.valueOf(billId));
		}

		return billIdStrs;
	}

	/**
	 * 	判断在运行中有此工作流
	 */
	public static boolean isRunningBizFlow(String billidStr, String flowKey) {
		// True when any wf_execution_tree row has this business key.
		return QueryServiceHelper.exists("wf_execution_tree", 
				new QFilter("businesskey", "=", billidStr).toArray());
	}
	
	/**
	 * 	判断已完成的工作流中是否有此单据
	 */
	public static boolean isFinishedBizFlow(String billidStr, String flowKey) {
		// 不按流程标识判断，直接查询
		return QueryServiceHelper.exists("bpm_historicalprocess",
				new QFilter("businesskey", "=", billidStr).toArray());
	}
	
	public static List<String> getRunningBizFlowByBillIds(List<String> billIds) {
		// Adds one entry per matching row, so a key with several execution rows appears more than
		// once.
		DynamicObjectCollection objs = QueryServiceHelper.query("wf_execution_tree", 
				"businesskey", new QFilter("businesskey", "in", billIds).toArray());
		List<String> runningbillIds = new ArrayList<>(objs.size());
		for (DynamicObject obj : objs) {
			runningbillIds.add(obj.getString("businesskey"));
		}
		return runningbillIds;
	}
	
	public static List<String> getFinishedBizFlowByBillIds(List<String> billIds) {
		DynamicObjectCollection objs = QueryServiceHelper.query("bpm_historicalprocess", 
				"businesskey", new QFilter("businesskey", "in", billIds).toArray());
		List<String> finishedBillIds = new ArrayList<>(objs.size());
		for (DynamicObject obj : objs) {
			finishedBillIds.add(obj.getString("businesskey"));
		}
		return finishedBillIds;
	}
	
	/**
	 * 是否在流程中，调用工作流服务接口判断
	 */
	public static Boolean isInProcess(String businessKey) {
		// Makes a remote call to the workflow service's inProcess method and casts its result to
		// Boolean.
		return (Boolean) DispatchServiceHelper.invokeBOSService("wf", "IWorkflowService", "inProcess",
				new Object[] { businessKey });
	}

	/**
	 * Maps each bill id to its biztraceno; when several rows share a key, the last row read wins.
	 * Keys must parse back to Long.
	 */
	public static Map<Long, String> getBizTraceNos(Collection<Long> billIds) {
		Collection<String> billIdStrs = longsToStrs(billIds);
		DynamicObjectCollection queryObjs = QueryServiceHelper.query("wf_circulaterelation", "businesskey, biztraceno",
				new QFilter("businesskey", "in", billIdStrs).toArray());
		if (CommonUtils.collectionIsEmpty(queryObjs)) {
			return new HashMap<>(0);
		}
		Map<Long, String> hasExecutionIds = new HashMap<>(queryObjs.size());
		for (DynamicObject queryObj : queryObjs) {
			hasExecutionIds.put(Long.valueOf(queryObj.getString("businesskey")), queryObj.getString("biztraceno"));
		}
		return hasExecutionIds;
	}

	/**
	 * Returns the ids of bills that have at least one wf_execution_tree row; the Set removes
	 * repeated keys.
	 */
	public static Set<Long> getBizFlowExecutionByIds(Collection<Long> billIds) {
		Collection<String> billIdStrs = longsToStrs(billIds);
		DynamicObjectCollection queryObjs = QueryServiceHelper.query("wf_execution_tree", "businesskey, suspensionstate",
				new QFilter("businesskey", "in", billIdStrs).toArray());
		if (CommonUtils.collectionIsEmpty(queryObjs)) {
			return new HashSet<>(0);
		}
		Set<Long> hasExecutionIds = new HashSet<>(queryObjs.size());
		for (DynamicObject queryObj : queryObjs) {
			hasExecutionIds.add(Long.valueOf(queryObj.getString("businesskey")));
		}
		return hasExecutionIds;
	}

	public static void triggerBizFlow(String billType, String billId,
			String flowNumber, Map<String, Object> param) throws KDBizException {
		
		// A null map is replaced so the flag below can be added; a non-null map from the caller is
		// changed in place.
		if (param == null) {
			param = new HashMap<>(1);
		}
		param.put("autoCreateSourceRelation", Boolean.TRUE); // 由工作流自动创建来源关联关系
		log.info(String.format("\u7ec4\u7ec7\u95f4\u7ed3\u7b97\u6267\u884c\u4e1a\u52a1\u6d41\u7a0b\uff1a\u5355\u636e\u7c7b\u578b\u3010%s\u3011, \u5355\u636eID\u3010%s\u3011, \u4e1a\u52a1\u6d41\u7a0b\u6807\u8bc6\u3010%s\u3011, \u4e1a\u52a1\u53c2\u6570\u3010%s\u3011\n",
				billType, billId, flowNumber, param));
		// The arguments go in the order the service expects: bill id, flow number, bill type, then
		// parameters.
		DispatchServiceHelper.invokeBOSService("wf", "IWorkflowService", "tryTriggerProcessByProcNumber",
				new Object[] { billId, flowNumber, billType, param });
		
		log.info(String.format("\u7ec4\u7ec7\u95f4\u7ed3\u7b97\u6267\u884c\u4e1a\u52a1\u6d41\u7a0b\uff1a\u5355\u636eID\u3010%s\u3011",
				billId));
	}
	
	public static void triggerBizFlow(BillExecuteInfo billExecInfo, Map<String, Object> param) throws KDBizException {
		triggerBizFlow(billExecInfo.getBillEntityType(), String.valueOf(billExecInfo.getBillId()),
				billExecInfo.getBizFlowKey(), param);
	}

	/**
	 * Dispatches a job and returns without waiting, so errors from the workflow call do not reach
	 * this caller.
	 */
	public static void triggerBizFlowAsync(BillExecuteInfo billExecInfo, Map<String, Object> param) {
		JobInfo bizFlowJob = buildBizFlowJob(billExecInfo.getBillEntityType(), String.valueOf(billExecInfo.getBillId()),
				billExecInfo.getBizFlowKey(), param);
		JobClient.dispatch(bizFlowJob);
	}

	private static JobInfo buildBizFlowJob(String billType, String billId,
			String flowNumber, Map<String, Object> param) {
		// The job receives the bill type, id, flow key and the caller's parameters serialized to
		// JSON, so those parameters must be JSON-serializable.
		Map<String, Object> jobParam = new HashMap<>(4);
		jobParam.put("entityType", billType);
		jobParam.put("id", billId);
		jobParam.put("bizFlowKey", flowNumber);
		jobParam.put("params", SerializationUtils.toJsonString(param));

		JobInfo jobInfo = JobHelper.getJobInfo(ExecuteBizFlowTask.class, null);
		// The job runs as the current user, and concurrent runs are allowed so several bills can
		// be triggered at once.
		jobInfo.setRunByUserId(RequestContext.get().getCurrUserId());
		jobInfo.setParams(jobParam);
		jobInfo.setRunConcurrently(true);
		
		return jobInfo;
	}
	
}
