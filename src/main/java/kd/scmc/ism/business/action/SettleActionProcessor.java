/*
 * Runs a fixed list of settlement steps in order for one request, giving each step the same
 * request and service context just before it runs.
 */
package kd.scmc.ism.business.action;

import java.util.List;

import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.utils.CommonUtils;

/**
 * 组织间结算操作处理
 *
 */
public class SettleActionProcessor {

	private List<AbstractSettleAction> actions;
	private ISMServiceContext serviceContext;

	public static SettleActionProcessor build(List<AbstractSettleAction> actions, ISMServiceContext serviceContext) {
		return new SettleActionProcessor(actions, serviceContext);
	}

	private SettleActionProcessor(List<AbstractSettleAction> actions, ISMServiceContext serviceContext) {
		this.actions = actions;
		this.serviceContext = serviceContext;
	}

	public void doProcess(ISMRequestContext reqContext) {
		// With no actions, nothing runs.
		if (CommonUtils.collectionIsEmpty(actions)) { return; }

		for (AbstractSettleAction abstractSettleAction : actions) {
			// 设置请求参数
			abstractSettleAction.setReqContext(reqContext);
			abstractSettleAction.setServiceContext(serviceContext);
			// 执行操作
			abstractSettleAction.action();
		}
	}
}
