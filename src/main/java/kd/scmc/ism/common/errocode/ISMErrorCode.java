/*
 * Factory methods building platform ErrorCode objects that pair a fixed code string with a
 * message, either passed in or taken from ModelLang. Every call returns a new instance.
 */
package kd.scmc.ism.common.errocode;

import kd.bos.exception.ErrorCode;
import kd.scmc.ism.common.consts.ec.ISMErroCodeConsts;
import kd.scmc.ism.lang.ModelLang;

public class ISMErrorCode extends ISMErroCodeConsts
{
	public static ErrorCode noSettleBillUnSettleFail() {
		return new ErrorCode("ISMEC-000000", ModelLang.noSettleBillUnSettleFail());
	}
	
	/**
	 * Catch-all code; the message is used as given, so callers supply the full text.
	 */
	public static ErrorCode commonCode(String erroInfo) {
		return new ErrorCode("ISMEC-BZ9999", erroInfo);
	}

	public static ErrorCode nullValue(String erroInfo) {
		return new ErrorCode("ISMEC-BZ0001", erroInfo);
	}
	
	public static final ErrorCode queryNoData(String errorInfo) {
		return new ErrorCode("ISMEC-BZ0002", errorInfo);
	}
	
	public static final ErrorCode quotePurSalFail(String failInfo) {
		return new ErrorCode("ISMEC-BZ0003", failInfo);
	}
	
    public static final ErrorCode bizFlowExcute() {
    	return new ErrorCode("ISMEC-BZ0004", ModelLang.existRunningFlowExecution());
    }
    
    public static final ErrorCode notMatchJudge() {
    	return new ErrorCode("ISMEC-BZ0005", ModelLang.noMatchedJudgementCfg());
    }
	
    public static ErrorCode lockFail(){
    	return new ErrorCode("ISMEC-TC0001",ModelLang.billBizLocked());
    }
    /**
     * Unlike commonCode, the given text is passed through ModelLang.billBizLockFail rather than
     * used as is.
     */
    public static ErrorCode lockFailWithInfo(String erroInfo){
		return new ErrorCode("ISMEC-TC0002", ModelLang.billBizLockFail(erroInfo));
    }
}
