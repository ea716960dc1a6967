/*
 * Delete plugin for generation logs that, before the operation's transaction runs, collects each
 * log's source bill id and passes the whole list to SettleBillDeleter, which deletes settlement
 * bills by those source bills.
 */
package kd.scmc.ism.opplugin.config;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.scmc.ism.common.model.settlebill.SettleBillDeleter;

/****
 * 当 生成日志 被删除的时候 应当同步删除对应的结算单
 *
 */
public class SettleLogDelete extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        e.getFieldKeys().add("sourceid");
        e.getFieldKeys().add("createstatus");
        e.getFieldKeys().add("entryentity.settlebillid");
        e.getFieldKeys().add("entryentity.settlebilltype");
    }
    
    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        DynamicObject[] datas = e.getDataEntities();
        // With no records there is nothing to delete, so no deleter is created.
        if(datas.length==0) {
            return;
        }
        List<Long> sourceBillIds = new ArrayList<>(datas.length);
        for(DynamicObject data:datas) {
            // A source id shared by several logs is added once for each log.
            sourceBillIds.add(data.getLong("sourceid"));
        }
        SettleBillDeleter deleter = new SettleBillDeleter();
        deleter.executeDeleteBySourceBills(sourceBillIds);
    }
}
