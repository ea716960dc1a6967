/*
 * Acts as a generator that never produces a bill: every generateBill call returns a failure result
 * with a fixed message. The message is either a given string or an exception's full stack trace
 * text, captured at construction.
 */
package kd.scmc.ism.common.model.billgenerator.impl;

import kd.bos.util.ExceptionUtils;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.args.GenerateBillArgs;
import kd.scmc.ism.common.model.args.GenerateResult;
import kd.scmc.ism.common.model.billgenerator.BillGenerator;

public class ErroMessageBillGenerator extends BillGenerator {

    private String message;
    
    public ErroMessageBillGenerator(Exception exception)
    {
        this.message = ExceptionUtils.getExceptionStackTraceMessage(exception);
    }

    public ErroMessageBillGenerator(String exceptionMessage)
    {
        this.message = exceptionMessage;
    }

    @Override
    public GenerateResult generateBill(ISMServiceContext service, GenerateBillArgs args)
    {
        return GenerateResult.createFailResult(this.message);
    }

}
