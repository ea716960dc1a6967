/*
 * Re-settles source bills whose settlement-bill creation failed. It reads ism_settlelog rows with
 * createstatus E, groups their source ids by source type, and runs each group through a
 * BizBatchProcessor built on SettleBizExcutor. Failure reasons from all groups are collected into
 * one message holding, for each failed bill, its id, bill number and a settle-fail text. The job
 * throws a KDBizException with that message if any result reports failure.
 */
package kd.scmc.ism.task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.ism.common.model.settlebill.SettleBillDeleter;
import kd.scmc.ism.common.result.SettleOperResult;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.lang.ModelLang;
import kd.scmc.ism.model.batexec.BizBatchProcessor;
import kd.scmc.ism.model.batexec.handle.impl.SettleBizExcutor;

/**
 * 补结算定时任务：对结算日志表中结算单生成失败的源单重新结算
 */
public class SavedVirtualBillReSettleTask extends AbstractTask {

    protected static final Log logger = LogFactory.getLog(SettleBillDeleter.class);

    /**
     * 执行补结算任务
     * 
     */
    @Override
    public void execute(RequestContext context, Map<String, Object> params) throws KDException {

        DynamicObjectCollection logs = QueryServiceHelper.query("ism_settlelog", "sourceid,sourcetype,sourcenum",
                new QFilter("createstatus", "=", "E").toArray());
        // 查询不到结算日志直接返回
        if (logs.isEmpty()) {
            return;
        }
        // 单据id收集
        Map<String, Set<Long>> billInfos = new HashMap<>(16);
        // id和单据编号映射，方便后续快速查询
        Map<Long, String> idToNo = new HashMap<>();
        // The sets drop duplicate ids when a bill has several error rows, and idToNo keeps the
        // bill number from the last such row.
        for (DynamicObject log : logs) {
            long billId = log.getLong("sourceid");
            String billentity = log.getString("sourcetype");
            String billno = log.getString("sourcenum");
            idToNo.put(billId, billno);
            CommonUtils.mapGetSetValue(billInfos, billentity).add(billId);
        }
        // The failure message is built only after every bill type has been processed.
        List<SettleOperResult> allResult = new ArrayList<>(logs.size());
        for (Map.Entry<String, Set<Long>> billInfo : billInfos.entrySet()) {
            BizBatchProcessor<Long, SettleOperResult> processor =
                    new BizBatchProcessor<>(new SettleBizExcutor(billInfo.getKey()));
            processor.addAllAndExec(billInfo.getValue());
            allResult.addAll(processor.doProcess());
        }
        boolean isSuccess = true;
        StringBuilder str = new StringBuilder();
        str.append("【");
        for (SettleOperResult result : allResult) {
            if (result.isSuccess()) {
                continue;
            }
            isSuccess = false;
            Map<Long, String> failReasons = result.getFailReasons();
            for (Map.Entry<Long, String> failReason : failReasons.entrySet()) {
                Long failedBillId = failReason.getKey();
                // A failed id that is absent from the log rows yields the text null in place of
                // its number.
                String failedBillNo = idToNo.get(failedBillId);
                // Each failed bill adds a line such as 1001-<bill number>-<settle fail text>, and
                // all lines are wrapped in 【 】.
                str.append(failedBillId);
                str.append('-');
                str.append(failedBillNo);
                str.append('-');
                str.append(ModelLang.settleFail());
                str.append('\n');
            }
        }
        str.append("】");
        // isSuccess turns false on any failed result, even one with no reasons, in which case the
        // message holds only the empty brackets.
        if (!isSuccess) {
            throw new KDBizException(str.toString());
        }
    }
}
