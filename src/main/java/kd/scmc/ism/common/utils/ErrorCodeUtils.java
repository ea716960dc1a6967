/*
 * Turns lists of error codes into text. One method joins the messages with newlines between them.
 * The other puts each message's code in front of it and ends every line with a newline.
 */
package kd.scmc.ism.common.utils;

import java.util.List;

import kd.bos.exception.ErrorCode;

/**
 * error code工具类
 */
public class ErrorCodeUtils {

    /**
     * 解析error code,返回的内容为解析后的message内容
     * @param codes
     * @return
     */
    public static String parseErroCode(List<ErrorCode> codes) {

        StringBuilder str = new StringBuilder();
        boolean isFrist = true;
        for (ErrorCode errorCode : codes) {
            if(isFrist) {
                isFrist = false;
            }else {
                str.append('\n');
            }
            str.append(errorCode.getMessage());
        }
        return str.toString();
    }
    
    /**
     * 获取错误码和错误信息,用于在log和用户子ui中追溯问题
     * @param codes
     * @return
     */
    public static String parseErroCodeWithCode(List<ErrorCode> codes) {
    	StringBuilder str = new StringBuilder();
    	for (ErrorCode errorCode : codes) {
    		String codeStr = errorCode.getCode();
    		// Entries with code ISMEC-000000 are written as the message alone, without a code
    		// prefix.
    		if(!"ISMEC-000000".equals(codeStr)) {
    			str.append(codeStr);
    			str.append('-');
    		}
    		str.append(errorCode.getMessage());
    		// Unlike parseErroCode, a newline follows every message, including the last; an empty
    		// list gives an empty string.
    		str.append('\n');
    	}
    	
    	return str.toString();
	}
    



}
