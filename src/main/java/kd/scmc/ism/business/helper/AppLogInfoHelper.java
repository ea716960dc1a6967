/*
 * Builds AppLogInfo records for this application and writes a list of them in one batch through
 * ILogService. The buildAppLogInfo overloads chain from most to least specific. The five-argument
 * form adds the modified bill id and business object, and the three-argument form stores the bill
 * number and folds it into the description. The two-argument form fills the app id, the current
 * time, the operation name and description, and the user, client and account taken from
 * RequestContext.
 */
package kd.scmc.ism.business.helper;

import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.log.api.AppLogInfo;
import kd.bos.log.api.ILogService;
import kd.bos.service.ServiceFactory;
import kd.scmc.ism.lang.CommonLang;

/**
 * 应用日志处理helper
 */

public class AppLogInfoHelper {

	public static final void batchOperLog(List<AppLogInfo> appLogs) {
		// 批量记录操作日志
		ILogService service = ServiceFactory.getService(ILogService.class);
		service.addBatchLog(appLogs);
	}

	public static AppLogInfo buildAppLogInfo(String opName, String billNo, Long pkValue, String entityType) {

		// The operation name is also used as the description.
		return buildAppLogInfo(opName, opName, billNo, pkValue, entityType);
	}

	public static AppLogInfo buildAppLogInfo(String opName, String description, String billNo, Long pkValue,
			String entityType) {

		AppLogInfo logInfo = buildAppLogInfo(opName, description, billNo);
		// pkValue must not be null, because toString is called on it.
		logInfo.setModifyBillID(pkValue.toString());
		logInfo.setBizObjID(entityType);

		return logInfo;
	}

	public static final AppLogInfo buildAppLogInfo(String opName, String description, String billno) {
		// With an empty bill number the description stays as given, but that empty number is still
		// set on the record below.
		if (StringUtils.isNotEmpty(billno)) {
			description = CommonLang.billRecordDescription(billno, description);
		}

		AppLogInfo logInfo = buildAppLogInfo(opName, description);
		logInfo.setModifyBillNo(billno);

		return logInfo;
	}

	public static final AppLogInfo buildAppLogInfo(String opName, String description) {

		Date curDate = new Date();

		AppLogInfo logInfo = new AppLogInfo();
		// 设置应用ID
		logInfo.setBizAppID("057C+RJ/1S7U");
		// 设置操作时间
		logInfo.setOpTime(curDate);
		// 设置操作类型
		logInfo.setOpName(opName);
		// 设置操作描述
		logInfo.setOpDescription(description);
		RequestContext requestContext = RequestContext.get();
		logInfo.setUserID(requestContext.getCurrUserId());
		logInfo.setClientIP(requestContext.getClient());
		logInfo.setAccountId(requestContext.getAccountId());

		return logInfo;
	}

}
