/*
 * Turns the rows of a generate request into a target bill by running a bill conversion push from
 * the source bill type to the target bill type under the conversion rule held in botpid. generate
 * builds the push arguments, runs the push, checks the outcome and wraps the first target bill in
 * a result. generateBill then stamps the rule id onto whatever result comes back, whether it
 * failed or not.
 */
package kd.scmc.ism.common.model.billgenerator.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.scmc.ism.business.helper.BotpPushHepler;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.args.GenerateBillArgs;
import kd.scmc.ism.common.model.args.GenerateResult;
import kd.scmc.ism.common.model.billgenerator.BillGenerator;
import kd.scmc.ism.lang.ModelLang;

public class BOTPBillGenerator extends BillGenerator{

    /**
     * Conversion rule id passed to the push and copied onto every result; it stays null until
     * setBotpid is called, and the push and the result then both receive null.
     */
    private String botpid = null;

    @Override
    public GenerateResult generateBill(ISMServiceContext service, GenerateBillArgs args)
    {
        GenerateResult generate = generate(service, args);
        generate.setBotpid(botpid);
        return generate;
    }

    private GenerateResult generate(ISMServiceContext service, GenerateBillArgs args)
    {
        // 1.构建单据转换
        PushArgs pushArgs = new PushArgs(getSourceBillType(), getTargetBillType(), args.getRows());
        pushArgs.setRuleId(botpid);
        DynamicObject settleRelations = args.getSettleRelations();
        DynamicObject entrySettleRelations = args.getEntrySettlerelation();
        // Settlement relation ids travel as string custom parameters; a missing header or entry
        // relation is sent as "0" rather than left out.
        pushArgs.addCustomParam("settleRelation",
                String.valueOf(settleRelations != null ? settleRelations.getLong("id") : 0));
        pushArgs.addCustomParam("entrysettleRelation",
                String.valueOf(entrySettleRelations != null ? entrySettleRelations.getLong("id") : 0));
        // 2.执行单据转换
        ConvertOperationResult convertResult = BotpPushHepler.push(pushArgs);
        // 3.转换结果校验
        if (!convertResult.isSuccess()) {
            return GenerateResult.createFailResult(ModelLang.botpPushFail(convertResult, botpid));
        }
        // 4.获取转换后的目标单据
        List<DynamicObject> purInBills = BotpPushHepler.getTargetObjectWithRefence(convertResult);
        // A successful push can still yield no target bills, and that case is reported as a
        // configuration failure rather than a push failure.
        if (purInBills == null || purInBills.size() == 0) {
            // 加载单据失败
            return GenerateResult.createFailResult(ModelLang.botpConfigFail(convertResult, botpid));
        }
        // 5.只获取第一张单据的结果
        DynamicObject targetBill = purInBills.get(0);
        // Any target bills after the first are dropped; the result also carries the service's
        // field mapping configuration.
        return GenerateResult.createSuccessResult(targetBill, service.getMapCfg());
    }

    public void setBotpid(String botpid)
    {
        this.botpid = botpid;
    }
    
}
