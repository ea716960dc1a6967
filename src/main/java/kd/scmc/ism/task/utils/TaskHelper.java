/*
 * Static helpers for a settlement task. One writes a failure-log record per bill, and one reads a
 * batch size from a parameter table. The three cache methods share one list of task ids under the
 * key cache_traceid in the ism_settle_key_trace_id cache region: putAppCache appends an id,
 * removeAppCache takes one out, and removeAllAppCache drops the whole list.
 */
package kd.scmc.ism.task.utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;

public class TaskHelper {
    /**
     * 结算失败日志
     */
    public static void saveFailLog(Map<Long, String> failReason, String traceId, String taskTraceId, String taskId) {
        int size = failReason.size();
        List<DynamicObject> objectList = new ArrayList<>(size);
        // The user id is read once, so every log record in the batch gets the same creator.
        long userId = RequestContext.get().getCurrUserId();
        for (Map.Entry<Long, String> entry : failReason.entrySet()) {
            DynamicObject log = BusinessDataServiceHelper.newDynamicObject("ism_settle_fail_log");
            String msg = entry.getValue();
            // Only the first 200 characters go into failreason, while failreason_tag keeps the
            // full text; a 250-character message stores characters 0 to 199 in failreason.
            String failMsg=msg.length() >200?msg.substring(0,200):msg;
            log.set("billid", entry.getKey());
            log.set("status", "A");
            log.set("failreason", failMsg);
            log.set("failreason_tag", msg);
            log.set("traceid", traceId);
            log.set("tasktraceid", taskTraceId);
            log.set("taskid", taskId);
            log.set("creator", userId);
            log.set("createdate", new Date());
            objectList.add(log);
        }
        // requiresNew saves the logs in a transaction of their own, so they are kept even if the
        // caller's transaction rolls back.
        try (TXHandle txHandle = TX.requiresNew(TaskHelper.class.getName())) {
            SaveServiceHelper.save(objectList.toArray(new DynamicObject[0]), OperateOption.create());
        }
    }

    /**
     * 缓存当期任务
     */
    public static void putAppCache(String taskId) {
        IAppCache cache = AppCache.get("ism_settle_key_trace_id");
        @SuppressWarnings("unchecked") List<String> cacheList = (List<String>) cache.get("cache_traceid", List.class);
        if (cacheList == null) {
            cacheList = new ArrayList<>(2);
        }
        // Duplicates are not checked, so adding the same id twice stores it twice.
        cacheList.add(taskId);
        // The list is put back into the cache so that the appended id is stored.
        cache.put("cache_traceid", cacheList);
    }

    /**
     * 删除缓存的当期任务
     */
    public static void removeAppCache(String taskId) {
        // A null or empty id leaves the cache untouched.
        if (StringUtils.isNotEmpty(taskId)) {
            IAppCache cache = AppCache.get("ism_settle_key_trace_id");
            @SuppressWarnings("unchecked") List<String> cacheList = (List<String>) cache.get("cache_traceid", List.class);
            if (cacheList != null) {
                // List.remove drops only the first matching entry, so one copy of a duplicated id
                // stays.
                cacheList.remove(taskId);
                cache.put("cache_traceid", cacheList);
            }
        }
    }

    /**
     * 清除所有任务id缓存
     */
    public static void removeAllAppCache() {
        IAppCache cache = AppCache.get("ism_settle_key_trace_id");
        cache.remove("cache_traceid");
    }

    /**
     * 获取单次处理条数
     */
    public static int getMaxHandleSize() {
        try (DataSet dataSet = QueryServiceHelper.queryDataSet(TaskHelper.class.getName(), "im_invdbparam",
                "id,value", new QFilter("key", "=", "ism_maxhandlesize").toArray(), "id")) {
            // Defaults to 5 when no row matches. If several rows match, the last one in id order
            // wins, and a non-numeric value throws NumberFormatException.
            int size = 5;
            for (Row row : dataSet) {
                size = Integer.parseInt(row.getString("value"));
            }
            return size;
        }
    }

}
