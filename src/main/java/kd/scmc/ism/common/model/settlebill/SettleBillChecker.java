/*
 * Runs the check-settle action chain over a batch of bill objects and returns the combined result.
 * Each object is wrapped in a settlement bill model using the mapping config of a check-mode
 * service context. The models are placed in a request context, the processor runs the check
 * actions on that request, and the request's operation result is returned.
 */
package kd.scmc.ism.common.model.settlebill;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.business.action.SettleActionFactory;
import kd.scmc.ism.business.action.SettleActionProcessor;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.result.SettleOperResult;
import kd.scmc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.ism.model.mapcfg.SettleBillMapCfg;

//可结算性校验
public class SettleBillChecker {

    public SettleOperResult check(List<DynamicObject> billObjs) {

        ISMServiceContext serviceContext = ISMServiceContext.buildCheck();

        SettleBillMapCfg mapCfg = serviceContext.getMapCfg();
        // Only the first object's entity type is looked up, so an empty list throws here. If that
        // type is not in the mapping config, an empty result is returned and no actions run.
        if (!mapCfg.isContain(billObjs.get(0).getDataEntityType()
                .getName())) {
            return new SettleOperResult();
        }
        List<SettleBillModel> billModels = new ArrayList<>(billObjs.size());
        for (DynamicObject billObj : billObjs) {
            SettleBillModel model = SettleBillModel.build(billObj, mapCfg);
            billModels.add(model);
        }
        //创建回调服务
        ISMRequestContext req = ISMRequestContext.create(billModels);
        // 结算动作处理器
        SettleActionProcessor processor =
                SettleActionProcessor.build(SettleActionFactory.buildCheckSettleActions(), serviceContext);
        // Results are gathered on the request context rather than returned by the processor.
        processor.doProcess(req);

        return req.getOperResult();
    }

}
