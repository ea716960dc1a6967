/*
 * Supplies the localized titles and log lines used by background inter-organization settlement
 * tasks and business-flow launches, each loaded from scmc-ism-form.
 */
package kd.scmc.ism.lang;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.util.ExceptionUtils;

public class TaskLang {

	public static String batchInnerSettleBack() {
		return ResManager.loadKDString("组织间结算批量执行结算", "batchInnerSettleBack", "scmc-ism-form", new Object[0]);
	}

	public static String batchInnerUnSettleBack() {
		return ResManager.loadKDString("组织间结算批量执行反结算", "batchInnerUnSettleBack", "scmc-ism-form", new Object[0]);
	}

	public static String executeBizFlow() {
		return ResManager.loadKDString("组织间结算执行业务流", "executeBizFlow", "scmc-ism-form", new Object[0]);
	}

	public static String bizflowIsRunning() {
		return ResManager.loadKDString("当前流程实例正在运行中，请稍后查看。", "bizflowIsRunning", "scmc-ism-form", new Object[0]);
	}

	public static String bizflowIsFinished() {
		return ResManager.loadKDString("存在已执行完成的流程实例，无法重复发起。", "bizflowIsFinished", "scmc-ism-form", new Object[0]);
	}

	/**
	 * The caller's dateTime is inserted inside the brackets as given; the template ends with a
	 * trailing space.
	 */
	public static String logRecallSuccess(String dateTime) {
		return String.format(ResManager.loadKDString("[%s]组织间结算后台任务重新补偿调用。 ", "logRecallSuccess", "scmc-ism-form", new Object[0]), dateTime);
	}

	/**
	 * The trace id is read from the current RequestContext at call time and goes into slot 1,
	 * dateTime into slot 2, and the full stack-trace text into slot 3, without the shortening
	 * PricingLang applies.
	 */
	public static String logRecallFail(String dateTime,Exception e) {
		return String.format(ResManager.loadKDString("“%1$s”、“%2$s”组织间结算后台调用失败：%3$s。", "logRecallFail", "scmc-ism-form", new Object[0]), RequestContext.get().getTraceId(), dateTime,
				ExceptionUtils.getExceptionStackTraceMessage(e));
	}

}
