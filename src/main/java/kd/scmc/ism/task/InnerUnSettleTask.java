/*
 * Runs inter-organization unsettlement in one call for the source bill ids passed as a fastjson
 * JSONArray, with no batching, progress or failure logging.
 */
package kd.scmc.ism.task;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.schedule.executor.AbstractTask;
import kd.scmc.ism.common.model.settlebill.SettleBillDeleter;

/**
 * 组织间反结算定时任务
 *
 */
public class InnerUnSettleTask extends AbstractTask {

    public void execute(RequestContext context, Map<String, Object> jobparam) throws KDException {
        /**
         * 获取业务对象ID
         */
        JSONArray ids = (JSONArray) jobparam.get("ids");
        List<Long> idArrays = new ArrayList<>(128);
        for (Object item : ids) {
            idArrays.add(Long.valueOf(item.toString()));
        }

        /* 调用组织间结算反结算模型 */
        SettleBillDeleter deleter = new SettleBillDeleter();
        deleter.executeDeleteBySourceBills(idArrays);
    }
}
