/*
 * Creates and reads two-entry result maps holding a success flag under isSuccess and a message
 * under info. The build methods create a new map through buildResult, and isSuccess and getInfo
 * read maps in that shape, including ones built elsewhere.
 */
package kd.scmc.ism.business.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * 返回结果构建帮助类
 *
 */
public class ResultInfoHelper {

    /**
     * Keys shared by the builders and the readers. SettleLogHelper.parseLogInfo returns maps in
     * this shape.
     */
    public static final String IS_SUCCESS = "isSuccess";
    public static final String INFO = "info";

    /**
     * 构建成功的返回结果
     *
     * @return 结果Map
     */
    public static Map<String, Object> buildSuccessResult() {
        // A success result carries an empty string as info, not null.
        return buildResult(Boolean.TRUE, "");
    }

    /**
     * 构建失败的返回结果
     *
     * @return 结果Map
     */
    public static Map<String, Object> buildFailResult(String failReason) {
        return buildResult(Boolean.FALSE, failReason);
    }

    /**
     * 判定是否全部单据都转换成功
     *
     * @param result 结果
     * @return 是否成功
     */
    public static boolean isSuccess(Map<String, Object> result) {
        // Accepts a Boolean, or exactly the string true (TRUE or True give false). A missing key
        // or any other value gives false, and a null map throws NullPointerException.
        Object isSuccess = result.get(IS_SUCCESS);
        if (isSuccess instanceof Boolean) {
            return (Boolean) isSuccess;
        }
        if (isSuccess != null && Boolean.TRUE.toString().equals(isSuccess)) {
            return true;
        }
        return false;
    }

    /**
     * 获取信息
     *
     * @param result 结果
     * @return 信息
     */
    public static Object getInfo(Map<String, Object> result) {
        return result.get(INFO);
    }

    /**
     * 构建转换结果
     *
     * @param isSuccess 是否全部转换成功
     * @param info      失败信息
     * @return 转换结果
     */
    private static Map<String, Object> buildResult(Boolean isSuccess, String info) {
        // Capacity 2 for the two keys.
        Map<String, Object> result = new HashMap<>(2);
        result.put(IS_SUCCESS, isSuccess);
        result.put(INFO, info);
        return result;
    }
}
