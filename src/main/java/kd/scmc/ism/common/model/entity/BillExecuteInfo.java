/*
 * Holds the identity of one bill in an execution sequence. Its entity type, id and optional
 * business flow object are fixed at construction, while the bill number stays null until setBillNo
 * fills it in.
 */
package kd.scmc.ism.common.model.entity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.model.bill.impl.SettleBillModel;

public class BillExecuteInfo
{

    private final long billId;

    private final String billEntityType;

    private String billNo;

    private final DynamicObject bizFlow;

    public BillExecuteInfo(SettleBillModel bill, DynamicObject bizFlow)
    {
        this(bill.getBillEntityType(), bill.getId(), bizFlow);
    }

    public BillExecuteInfo(String entity, long id, DynamicObject bizFlow)
    {
        this.billId = id;
        this.billEntityType = entity;
        this.bizFlow = bizFlow;
    }
    
    public String getBillEntityType()
    {
        return billEntityType;
    }

    public long getBillId()
    {
        return billId;
    }

    public String getBillNo()
    {
        return billNo;
    }

    public void setBillNo(String billNo)
    {
        this.billNo = billNo;
    }

    public String getBizFlowKey()
    {
        // Returns null when no business flow was given, which BillExecSequence treats the same as
        // an empty key.
        return bizFlow != null ? bizFlow.getString("key") : null;
    }

}
