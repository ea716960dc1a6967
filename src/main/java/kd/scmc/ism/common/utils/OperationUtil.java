/*
 * Wraps the platform operation service: it builds option sets for write-back calls and runs a
 * named operation either on loaded objects or on ids. Any unsuccessful result is turned into a
 * KDBizException whose message joins the failure text with every validation error message. Each
 * invoke path ends in checkIsSuccess, so a caller only receives results that report success.
 */
package kd.scmc.ism.common.utils;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.scmc.ism.lang.CommonLang;

public class OperationUtil {

    /**
     * 获取反写操作控制参数
     */
    public static OperateOption getBackCallsOption() {

	// Flags are stored as the strings "true" and "false", not as booleans.
	OperateOption option = OperateOption.create();

	option.setVariableValue("backwriteoff_tag", String.valueOf(true));
	option.setVariableValue("WF", String.valueOf(false));
	option.setVariableValue("isIgnoreVirualBillValidate", String.valueOf(true));
	option.setVariableValue("ismoperate", String.valueOf(true));
	option.setVariableValue("ishasright", String.valueOf(true));
	option.setVariableValue("ignoreinteraction", String.valueOf(true));
	option.setVariableValue("ignorewarn", String.valueOf(true));

	return option;
    }

    /**
     * 获取反写操作控制参数，忽略互斥
     */
    public static OperateOption getBackCallsNoMutexOption() {
	// Starts from the full write-back flag set and adds ignoreValidation, so both option sets
	// share the same base flags.
	OperateOption option = getBackCallsOption();
	option.setVariableValue("ignoreValidation", String.valueOf(true));
	return option;
    }

    public static OperationResult invokeOperation(DynamicObject obj, String operation) throws KDBizException {
	// The single-object form delegates to the two-argument array overload, which always supplies a
	// fresh OperateOption.
	return invokeOperation(new DynamicObject[] { obj }, operation);

    }

    public static OperationResult invokeOperation(DynamicObject[] objs, String operation, OperateOption option)
	    throws KDBizException {
	// Empty input is rejected before any service call. The entity name is taken from objs[0]
	// alone, so the array is expected to hold objects of one entity type.
	if (objs == null || objs.length == 0) {
	    throw new KDBizException(CommonLang.dataNullOperateFaill());
	}

	// A null option is replaced with a newly created one instead of being passed to the service.
	if (option == null) {
	    option = OperateOption.create();
	    option.setVariableValue("", "");
	}

	OperationResult result = OperationServiceHelper.executeOperate(operation,
		objs[0].getDataEntityType().getName(), objs, option);
	checkIsSuccess(result, operation);

	return result;

    }

    /**
     * Here the entity name must be passed explicitly, because there is no loaded object to read it
     * from.
     */
    public static OperationResult invokeOperationById(String entityName, Object[] ids, String operation,
	    OperateOption option) throws KDBizException {
	if (ids == null || ids.length == 0) {
	    throw new KDBizException(CommonLang.dataNullOperateFaill());
	}

	if (option == null) {
	    option = OperateOption.create();
	    option.setVariableValue("", "");
	}

	OperationResult result = OperationServiceHelper.executeOperate(operation, entityName, ids, option);
	checkIsSuccess(result, operation);

	return result;
    }

    /**
     * The message has the form "<failure text> - msgA,msgB,", with a comma after every validation
     * error message, including the last.
     */
    private static void checkIsSuccess(final OperationResult result, final String operation) {
	if (!result.isSuccess()) {
	    StringBuilder sb = new StringBuilder();
	    sb.append(CommonLang.callOperateFail(operation, result));
	    sb.append(" - ");

	    // 校验结果
	    List<ValidateResult> validResultList = result.getValidateResult().getValidateErrors();
	    // 错误信息
	    for (ValidateResult validation : validResultList) {

		List<OperateErrorInfo> allErrorInfo = validation.getAllErrorInfo();

		for (OperateErrorInfo info : allErrorInfo) {
		    sb.append(info.getMessage());
		    sb.append(',');
		}
	    }

	    throw new KDBizException(sb.toString());
	}
    }

    /**
     * A new option is always passed here, so the null-option branch is never reached through this
     * overload.
     */
    public static OperationResult invokeOperation(DynamicObject[] objs, String operation) throws KDBizException {
	return invokeOperation(objs, operation, OperateOption.create());
    }

}
