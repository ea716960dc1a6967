/*
 * Settlement validation exception that wraps its message in the business-validation error text and
 * can turn that text into a failure-result map.
 */
package kd.scmc.ism.common.exception;

import java.util.Map;

import kd.bos.exception.KDBizException;
import kd.scmc.ism.business.helper.ResultInfoHelper;
import kd.scmc.ism.lang.ExceptionLang;

/**
 * 结算校验异常
 * 
 */
public class SettleValidateException extends KDBizException {

    private static final long serialVersionUID = -4867923576470115023L;

    public SettleValidateException(String message) {
        super(ExceptionLang.ismBizValidateError(message));
    }

    /**
     * The map is built from getMessage(), so it holds the wrapped text rather than the raw
     * constructor argument.
     */
    public Map<String, Object> getErroDetailInfo() {
        return ResultInfoHelper.buildFailResult(this.getMessage());
    }

}
