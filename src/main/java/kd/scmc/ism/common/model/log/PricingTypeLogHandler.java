/*
 * Keeps the outcome of one pricing type, keyed by model id. Failures add a message line to that
 * id's list, so several failures can build up. A success keeps only the latest key and value for
 * the id. getLogInfos merges both kinds into a new map, and markSucceededFail turns an id's
 * recorded success into a failure line.
 */
package kd.scmc.ism.common.model.log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.scmc.ism.common.utils.CommonUtils;

public class PricingTypeLogHandler {

    private final String logtype;
    /**
     * Holds one pricing key per model id, so a later success for the same id replaces the earlier
     * one.
     */
    private Map<Long, String> successInfo = new HashMap<>();
    private Map<Long, Object> result = new HashMap<>();
    private Map<Long, List<String>> logInfos = new HashMap<>();

    /**
     * Package-private: instances are created by PricingLogHandler, one per type constant.
     */
    PricingTypeLogHandler(String logtype) {
        super();
        this.logtype = logtype;
    }

    public String getLogtype() {
        return logtype;
    }

    public void logFailInfo(long modelId, String pricingkey, String failReason) {
        // The line reads key, space, localized fail mark, colon, reason; for example key "policy"
        // and reason "no price" give "policy 【失败】:no price".
        StringBuilder info = new StringBuilder();
        info.append(pricingkey).append(' ')
                .append(ResManager.loadKDString("【失败】", "FailMark", "scmc-ism-form", new Object[0])).append(':')
                .append(failReason);
        logInfo(modelId, info.toString());
    }

    public void logSuccessInfo(long modelId, String pricingkey, Object value) {
        successInfo.put(modelId, pricingkey);
        result.put(modelId, value);
    }

    /**
     * The list for an id is created on its first failure, so ids with no failures have no key in
     * logInfos.
     */
    private void logInfo(long modelId, String info) {
        List<String> infos = logInfos.get(modelId);
        if (infos == null) {
            infos = new ArrayList<>();
            logInfos.put(modelId, infos);
        }
        infos.add(info);
    }

    public Map<Long, Object> getResult() {
        return result;
    }

    public Map<Long, List<String>> getLogInfos() {
        // Failure lines go in first because that loop runs first, so an id with both gets its
        // failures followed by one success line.
        Map<Long, List<String>> maps = new HashMap<>();

        for (Map.Entry<Long, List<String>> entryInfo : logInfos.entrySet()) {
            // 获取entryid
            CommonUtils.mapGetListValue(maps, entryInfo.getKey()).addAll(entryInfo.getValue());
        }
        for (Map.Entry<Long, String> entryInfo : successInfo.entrySet()) {
            // 获取entryid
            Long entryId = entryInfo.getKey();
            String successKey = entryInfo.getValue();

            StringBuilder info = new StringBuilder();
            info.append(successKey).append(' ').append(
                    ResManager.loadKDString("【成功】", "SuccessMark", "scmc-ism-form", new Object[0]));
            CommonUtils.mapGetListValue(maps, entryId).add(info.toString());
        }
        return maps;
    }

    /**
     * 标记成功转失败，标记失败
     *
     * @param modelId
     * @param failReason
     */
    public void markSucceededFail(long modelId, String failReason) {
        // When the id has no recorded success, pricingkey is null and the failure line begins with
        // the text "null".
        String pricingkey = successInfo.remove(Long.valueOf(modelId));
        logFailInfo(modelId, pricingkey, failReason);
    }

    /**
     * Only failure lines appear here, as the map's toString; successes are reported only through
     * getLogInfos.
     */
    public String getLogInfo() {
        return logInfos.toString();
    }

}
