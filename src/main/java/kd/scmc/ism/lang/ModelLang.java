/*
 * Builds localized messages for settlement operations: operation names, results, lock and
 * conversion failures, and deletion checks. Most methods return one translated text. The
 * formatting methods insert caller data through String.format, and their numbered placeholders let
 * a translation reorder the arguments. botpPushFail turns a BOTP conversion result into one
 * combined failure string. billExecuteOperErro translates an operation code with getOperName and
 * adds the trace id of the current request.
 */
package kd.scmc.ism.lang;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.SourceBillReport;
import kd.bos.entity.botp.runtime.SourceRowReport;
import kd.bos.fs.util.StringUtils;
import kd.bos.util.ExceptionUtils;

public class ModelLang {

	/**
	 * Maps the operation codes save, delete, submit, unsubmit, audit and unaudit to display names.
	 * A null op throws NullPointerException, because Java switch on a String dereferences it.
	 */
	public static String getOperName(String op) {
		String operation = null;
		switch (op) {
		case "save":
			operation = ResManager.loadKDString("保存", "SaveOp", "scmc-ism-form");
			break;
		case "delete":
			operation = ResManager.loadKDString("删除", "DeleteOp", "scmc-ism-form");
			break;
		case "submit":
			operation = ResManager.loadKDString("提交", "SubmitOp", "scmc-ism-form");
			break;
		case "unsubmit":
			operation = ResManager.loadKDString("撤销", "UnSubmitOp", "scmc-ism-form");
			break;
		case "audit":
			operation = ResManager.loadKDString("审核", "AuditOp", "scmc-ism-form");
			break;
		case "unaudit":
			operation = ResManager.loadKDString("反审核", "UnAuditOp", "scmc-ism-form");
			break;
		// An unknown code is returned unchanged, for example "settle" gives "settle", so callers
		// always get text to display.
		default:
			operation = op;
			break;
		}
		return operation;
	}

	public static String settleOp() {
		return ResManager.loadKDString("结算", "settleOp", "scmc-ism-form");
	}

	public static String resettleOp() {
		return ResManager.loadKDString("重新结算", "resettleOp", "scmc-ism-form");
	}

	public static String unsettleOp() {
		return ResManager.loadKDString("反结算", "unsettleOp", "scmc-ism-form");
	}

	public static String plsSelectConditionDim() {
		return ResManager.loadKDString("请选择条件维度。", "PlsSelectConditionDim", "scmc-ism-form");
	}

	/**
	 * This has the same default text as plsSelectConditionDim but its own key, so the two can be
	 * translated separately.
	 */
	public static String conditonDimIsEmpty() {
		return ResManager.loadKDString("请选择条件维度。", "ConditonDimIsEmpty", "scmc-ism-form");
	}

	/**
	 * The text ends with a colon, and callers are expected to append the failure reason.
	 */
	public static String generateFail() {
		return ResManager.loadKDString("生成失败：", "GenerateFail", "scmc-ism-form");
	}

	public static String resetRuleFail() {
		return ResManager.loadKDString("重置失败：", "ResetRuleFail", "scmc-ism-form");
	}

	public static String generateTypeNotConfig() {
		return ResManager.loadKDString("生成方式未配置，请确认已配置BOTP或自定义插件。", "GenerateTypeNotConfig", "scmc-ism-form");
	}

	/**
	 * This uses the same resource key as noMatchedJudgementCfg, so both methods resolve to the
	 * same translation entry.
	 */
	public static String moMatchedJudgementCfg() {
		return ResManager.loadKDString("当前单据没有匹配的判定配置。", "NoMatchedJudgementCfg", "scmc-ism-form");
	}

	public static String billBizLocked() {
		return ResManager.loadKDString("当前单据已被锁定，已有任务正在对该单据进行结算处理，请稍后查看。如果30分钟内仍未完成请重新发起。",
				"billBizLocked", "scmc-ism-form");
	}

	/**
	 * The lock error detail fills the single %s in the middle of the sentence.
	 */
	public static String billBizLockFail(String erroInfo) {
		return String.format(ResManager.loadKDString("当前单据加锁失败：%s，请稍后重试。", "billBizLockFail", "scmc-ism-form"), erroInfo);
	}

	public static String alreadyGeneratePartSettleBill() {
		return ResManager.loadKDString("源单已生成部分结算单据，无法继续生成。", "AlreadyGeneratePartSettleBill", "scmc-ism-form");
	}

	public static String alreadyGenerateSettleBill() {
		return ResManager.loadKDString("当前源单已经生成完成结算单据，无法继续生成。", "AlreadyGenerateSettleBill", "scmc-ism-form");
	}

	/**
	 * Flattens a conversion result into one string in this order: the overall message, each source
	 * bill's failure messages, then each linked entry row's messages behind a row prefix. Each
	 * failure message gets a leading space and a trailing period. For example, an overall message
	 * "X", bill failure "A" and row 2 failure "B" give "X A." + theEntry(2) + " B.".
	 */
	public static String botpPushFail(ConvertOperationResult convertResult, String botpid) {
		StringBuilder message = new StringBuilder();
		String convertMessage = convertResult.getMessage();
		// A null or empty overall message is skipped, so the result may start directly with
		// bill-level messages.
		if (convertMessage != null && StringUtils.isNotEmpty(convertMessage))
			message.append(convertMessage);
		List<SourceBillReport> reports = convertResult.getBillReports();
		for (SourceBillReport report : reports) {
			List<String> billFailMessage = report.getFailMessages();
			// Only bill-level failure lists that are non-null and non-empty are appended.
			if (billFailMessage != null && !billFailMessage.isEmpty()) {
				for (String faiMessage : billFailMessage) {
					message.append(" ");
					message.append(faiMessage);
					message.append('.');
				}
			}
			List<SourceRowReport> rowReports = report.getLinkEntityRowReports();
			for (SourceRowReport rowReport : rowReports) {
				// The row prefix is appended for every linked row, before and regardless of that
				// row's messages.
				message.append(ModelLang.theEntry(rowReport.getEntrySeq()));
				List<String> billRowMessage = rowReport.getFailMessages();
				for (String faiMessage : billRowMessage) {
					message.append(" ");
					message.append(faiMessage);
					message.append('.');
				}
			}
		}
		// The collected text goes in as argument 1 and the rule id as argument 2. Both fill the
		// positional placeholders %1$s and %2$s.
		return String.format(
				ResManager.loadKDString("“%1$s”转换规则ID：%2$s。", "botpPushFail_1", "scmc-ism-form"), message.toString(), botpid);
	}

	/**
	 * seq is an Object formatted with %s, so an Integer or a String both work, and null prints as
	 * "null".
	 */
	public static String theEntry(Object seq) {
		return String.format(ResManager.loadKDString("分录第%s行：", "theEntry", "scmc-ism-form"), seq);
	}

	/**
	 * If the result has no message, String.format prints "null" in the first position. Its key is
	 * "botpPushFail", which differs from the "botpPushFail_1" key used by botpPushFail.
	 */
	public static String botpConfigFail(ConvertOperationResult convertResult, String botpid) {
		return String.format(ResManager.loadKDString("%1$s - %2$s BOTP配置错误。", "botpPushFail", "scmc-ism-form"),
				convertResult.getMessage(), botpid);
	}

	/**
	 * The operation code is translated via getOperName before formatting. The trace id is taken
	 * from the current RequestContext so the message can be matched to server logs.
	 */
	public static String billExecuteOperErro(String operation) {
		String operName = getOperName(operation);
		String traceId = RequestContext.get().getTraceId();
		return String.format(
				ResManager.loadKDString("执行“%1$s”操作异常，请联系单据相关负责人员“traceId：%2$s”。", "BillExecuteFail", "scmc-ism-form"),
				operName, traceId);
	}

	/**
	 * Passes an empty bill number, so the message starts directly with the operation. Here op is
	 * inserted as given, not translated through getOperName.
	 */
	public static String billExecuteOperUnSuccess(String op, String msg) {
		return billExecuteOperUnSuccess("", op, msg);
	}

	public static String billExecuteOperUnSuccess(String billNo, String op, String msg) {
		return String.format(ResManager.loadKDString("%1$s执行“%2$s”操作失败：%3$s。", "billExecuteOperUnSuccess", "scmc-ism-form"),
				billNo, op, msg);
	}

	public static String operValiInfoIdIsNull(String op, String failInfo) {
		return String.format(ResManager.loadKDString("执行“%1$s”操作错误：%2$s。", "operValiInfoIdIsNull", "scmc-ism-form"), op,
				failInfo);
	}

	/**
	 * Embeds the exception's full stack trace text from ExceptionUtils, not just its message, so
	 * the result can be long.
	 */
	public static String pricingFail(Exception e) {
		return String.format(ResManager.loadKDString("组织间结算取价失败：%s。", "billPricingFailed", "scmc-ism-form"),
				ExceptionUtils.getExceptionStackTraceMessage(e));
	}

	/**
	 * This is resolved under the key "GenerateSuccess", not a settle-specific key.
	 */
	public static String settleSuccess() {
		return ResManager.loadKDString("执行成功。", "GenerateSuccess", "scmc-ism-form");
	}

	public static String settleFail() {
		return ResManager.loadKDString("结算失败。", "settleFail", "scmc-ism-form");
	}

	public static String noSettle() {
		return ResManager.loadKDString("未结算。", "noSettle", "scmc-ism-form");
	}

	public static String partBillGenerateFail() {
		return ResManager.loadKDString("部分单据生成失败，请查看生成明细的失败原因。", "partBillGenerateFail", "scmc-ism-form");
	}

	/**
	 * The text ends with a newline, so concatenating several results puts one bill failure on each
	 * line.
	 */
	public static String billGenerateFail(String sourceBillNo, String failReason) {
		return String.format(
				ResManager.loadKDString("单据“%1$s”生成结算单据失败：%2$s。\n", "BillGenerateFail", "scmc-ism-form"),
				sourceBillNo, failReason);
	}

	public static String hasTrackDownBillCanNotDelete() {
		return ResManager.loadKDString("结算单据存在下游单据，无法删除。请删除下游单据后再重试。", "HasTrackDownBillCanNotDelete",
				"scmc-ism-form");
	}

	public static String hasDAPTrackCanNotDelete() {
		return ResManager.loadKDString("结算单据已生成凭证，无法删除。请删除结算单据的凭证后再重试。", "hasDAPTrackCanNotDelete", "scmc-ism-form");
	}

	public static String noSettleBillUnSettleFail() {
		return ResManager.loadKDString("当前单据没有结算单据，无法进行反结算。", "NoSettleBillUnSettleFail", "scmc-ism-form");
	}

	public static String fiCalNotAllowSettleBillDelete(String result) {
		return String.format(
				ResManager.loadKDString("结算单据经核算校验不允许删除：%s。", "FiCalNotAllowSettleBillDelete", "scmc-ism-form"),
				result);
	}

	public static String deleteSettleBillFail(String failReason) {
		return String.format(ResManager.loadKDString("结算单据删除失败：%s。", "deleteSettleBillFail", "scmc-ism-form"),
				failReason);
	}

	public static String unSettleSuccess() {
		return ResManager.loadKDString("反结算成功。", "UnSettleSuccess", "scmc-ism-form");
	}

	public static String preBillExecuteFail() {
		return ResManager.loadKDString("前段路径结算单据执行操作未成功，请重试。", "preBillExecuteFail", "scmc-ism-form");
	}

	/**
	 * This overload uses key "noSettleBillGenerate3", while the one that takes a relation
	 * description uses "noSettleBillGenerate2".
	 */
	public static String noSettleBillGenerate() {
		return ResManager.loadKDString("当前结算没有单据生成。", "noSettleBillGenerate3", "scmc-ism-form");
	}

	/**
	 * The relation text passed in fills the %s placeholder unchanged.
	 */
	public static String noSettleBillGenerate(String reltions) {
		return String.format(
				ResManager.loadKDString("当前结算无单据生成，请检查结算路径%s是否配置虚单生成方案。", "noSettleBillGenerate2",
						"scmc-ism-form"),
				reltions);
	}

	public static String noMatchedJudgementCfg() {
		return ResManager.loadKDString("当前单据没有匹配的判定配置。", "NoMatchedJudgementCfg", "scmc-ism-form");
	}

	public static String noMatchedSettleRelation() {
		return ResManager.loadKDString("当前单据没有匹配的结算路径。", "NoMatchedSettleRelation", "scmc-ism-form");
	}

	public static String existRunningFlowExecution() {
		return ResManager.loadKDString(
				"结算单据存在“正在运行”或“挂起”的流程实例，无法进行反结算处理，请前往“业务流服务”应用中查看结算单据的流程实例运行情况。",
				"existRunningFlowExecution", "scmc-ism-form");
	}

	public static String bizFlowNotRunning() {
		return ResManager.loadKDString("未查询到对应业务流程实例。", "bizFlowNotRunning", "scmc-ism-form");
	}

	public static String notNeedSettle() {
		return ResManager.loadKDString("单据上供应方和需求方相同或结算路径为空，无需进行组织间结算。", "notNeedSettle", "scmc-ism-form");
	}

	/**
	 * The supplier number fills placeholder 1 and the demand number fills placeholder 2.
	 */
	public static String supAndDem(String supplierNum, String demandNum) {
		return String.format(ResManager.loadKDString("供应方“%1$s”，需求方“%2$s”。", "supAndDem", "scmc-ism-form"), supplierNum, demandNum);
	}

	/**
	 * The text ends with a colon, so callers append the disabled relation details.
	 */
	public static String relationIsUnenable() {
		return ResManager.loadKDString("当前单据配置的结算路径已被禁用：", "relationIsUnenable", "scmc-ism-form");
	}

	public static String noMatcedDirect() {
		return ResManager.loadKDString("当前单据未配置业务方向，结算路径匹配失败。", "noMatcedDirect", "scmc-ism-form");
	}

	/**
	 * The text ends with a colon, so callers append the supplier and demand organization
	 * information, for example from supAndDem.
	 */
	public static String matchRelationFail() {
		return ResManager.loadKDString("当前单据匹配结算路径失败，匹配失败的供需方结算组织信息：", "matchRelationFail",
				"scmc-ism-form");
	}

	/**
	 * The display name given by the caller fills the single %s unchanged.
	 */
	public static String notConfigMapping(String localeValue) {
		return String.format(
				ResManager.loadKDString("请检查“%s”的结算单据映射配置是否配置正确。", "notConfigMapping", "scmc-ism-form"),
				localeValue);
	}
}
