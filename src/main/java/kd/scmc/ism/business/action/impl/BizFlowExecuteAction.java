/*
 * Starts asynchronous business flows for settlement logs whose execution sequence has a business
 * flow key configured. A sequence runs only when every bill in it can be loaded and is in status
 * C. Within each group of a sequence, each triggered bill gets a listener sign and a broadcast
 * sign one step further along, chaining the bills in list order.
 */
package kd.scmc.ism.business.action.impl;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.ism.business.action.AbstractSettleAction;
import kd.scmc.ism.business.helper.BizFlowServiceHelper;
import kd.scmc.ism.business.helper.InterOrgBizHelper;
import kd.scmc.ism.common.model.entity.BillExecSequence;
import kd.scmc.ism.common.model.entity.BillExecuteInfo;
import kd.scmc.ism.common.model.log.SettleLogHandler;
import kd.scmc.ism.common.utils.CommonUtils;

/**
 * 业务流执行操作
 *
 */
public class BizFlowExecuteAction extends AbstractSettleAction {

	/**
	 * Sets the number of extra numbered listener and broadcast sign pairs added to each trigger's
	 * parameter map.
	 */
	public static final int MULTI_BOARDCAST_WAIT_TIMES = 4;
	@Override
	protected boolean isSkipAction() {
		if(super.isSkipAction() || CommonUtils.mapIsEmpty(getReqContext().getAllLogs()))
			return true;
		return false;
	}

	@Override
	protected void doAction() {
		Map<Long, SettleLogHandler> allLogs = getReqContext().getAllLogs();
		Map<Long, BillExecSequence>  billExecSeqs = new HashMap<>(allLogs.size());
		for(Map.Entry<Long, SettleLogHandler> logInfo : allLogs.entrySet()){
			BillExecSequence sequence = logInfo.getValue().getSequence();
			if(sequence.isConfigBizFlowKey())
				billExecSeqs.put(logInfo.getKey(), logInfo.getValue().getSequence());
		}
		if(billExecSeqs.isEmpty())
			return;

		// Bill data for all candidate sequences is loaded in one call before the per-sequence
		// checks.
		Map<Long, DynamicObject> billObjs = InterOrgBizHelper.getBillInfosByBillExecSeq(billExecSeqs.values());
		// The current time in milliseconds prefixes every group key, so runs started at different
		// milliseconds produce different signs; for example, prefix P and group g1 give P-g1.
		String pref = String.valueOf(new Date().getTime());
		for(BillExecSequence sequence : billExecSeqs.values()){
			if(!canDoBizFlow(billObjs, sequence))
				continue;
			//业务追踪号
			String bizTraceNo = sequence.getBizTraceNo();
			Map<String, List<BillExecuteInfo>> groupExecSequence = sequence.getGroupExecSequence();
			for(Map.Entry<String, List<BillExecuteInfo>> gpentrySet : groupExecSequence.entrySet()){
				String groupKey = pref+"-"+gpentrySet.getKey();
				List<BillExecuteInfo> billExecInfos = gpentrySet.getValue();
				executeBizFlow(bizTraceNo, groupKey, billExecInfos);
			}
		}
	}

	/**
	 * 是否可以触发业务流构建
	 * 
	 * @param billObjs
	 * @param sequence
	 * @return
	 */
	private boolean canDoBizFlow(Map<Long, DynamicObject> billObjs,BillExecSequence sequence) {
		for(BillExecuteInfo bec : sequence.getAllExecSequence()){
			DynamicObject billObj = billObjs.get(bec.getBillId());
			if(billObj == null)
				return false;
			if(!"C".equals(billObj.getString("billstatus")))
				return false;
		}
		return true;
	}

	/**
	 * 执行异步业务流
	 * 
	 * @param bizTraceNo
	 * @param groupKey
	 * @param billExecInfos
	 */
	private void executeBizFlow(String bizTraceNo,String groupKey,List<BillExecuteInfo> billExecInfos) {
		//启动标记单据
		boolean isFrist = true;
		int seq = 0;
		for(int i = 0;i<billExecInfos.size();i++){
			BillExecuteInfo billExecInfo = billExecInfos.get(i);
			// Bills without a flow key are skipped without using up a sign number, so the chain
			// stays continuous across the bills that do trigger.
			if(StringUtils.isEmpty(billExecInfo.getBizFlowKey()))
				continue;
			Map<String, Object> param = new HashMap<>(16);
			param.put("biztraceno", bizTraceNo);
			//若为最开始的一张单据，则标记为初始单据
			if(isFrist){
				param.put("isfristbill", "1");
			}else{
				param.put("isfristbill", "0");
			}
			String listenerSign = groupKey+"_"+seq;
			// With group key K, the first triggered bill listens on K_0 and broadcasts K_1, and
			// the second listens on K_1 and broadcasts K_2.
			String boardcastSign = groupKey+"_"+(seq+1);
			param.put("listenersign", listenerSign);
			param.put("broadcastsign", boardcastSign);
			
			//多平台监听条件
			for(int j = 0; j<MULTI_BOARDCAST_WAIT_TIMES;j++){
				param.put("listenersign"+j, listenerSign);
				param.put("broadcastsign"+j, boardcastSign); 
			}
			
			BizFlowServiceHelper.triggerBizFlowAsync(billExecInfo,param);
			isFrist = false;
			seq++;
		}
	}
}
