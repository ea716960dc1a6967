/*
 * Parses the string a closed child form returned as a JSON array. Any failure, including a return
 * value that is not a String, becomes a KDBizException carrying the error message and the raw
 * data.
 */
package kd.scmc.ism.business.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import kd.bos.exception.KDBizException;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.scmc.ism.lang.CommonLang;

public class ColsTreeUtil {

    /**
     * 获取返回的解析后的JSON，失败抛出异常
     */
    public static JSONArray parseReturnData(ClosedCallBackEvent evt) {
        Object data = evt.getReturnData();
        try {
            return JSON.parseArray((String) data);
        } catch (Exception e) {
            throw new KDBizException(CommonLang.getMsgReturnDataFail(e.getMessage(),data));
        }
    }

}
