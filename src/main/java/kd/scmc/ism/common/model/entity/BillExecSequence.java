/*
 * Records the bills to execute in the order they are added, both as one flat list and split into
 * named groups, under an optional business trace number. Each added entry goes into the flat list
 * and into its group's list, so both views share the same BillExecuteInfo object.
 */
package kd.scmc.ism.common.model.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.model.bill.impl.SettleBillModel;

public class BillExecSequence
{

    private String bizTraceNo = null;

    private List<BillExecuteInfo> allExecSequence = new ArrayList<>(16);

    private Map<String, List<BillExecuteInfo>> groupExecSequence = new HashMap<>(16);

    public String getBizTraceNo()
    {
        return bizTraceNo;
    }

    public void setBizTraceNo(String bizTraceNo)
    {
        this.bizTraceNo = bizTraceNo;
    }

    public void addExecInfo(String group, BillExecuteInfo info)
    {
        this.allExecSequence.add(info);
        // The group's list comes from CommonUtils.mapGetListValue, and the entry is appended to
        // it, so order within a group matches add order.
        CommonUtils.mapGetListValue(this.groupExecSequence, group).add(info);
    }

    public void addExecInfo(String group, SettleBillModel bill, DynamicObject bizFlow)
    {
        BillExecuteInfo executeInfo = new BillExecuteInfo(bill, bizFlow);
        this.addExecInfo(group, executeInfo);
    }

    public List<BillExecuteInfo> getAllExecSequence()
    {
        // Returns the live internal list, not a copy, so changes made through it change this
        // sequence.
        return this.allExecSequence;
    }

    public List<Long> getAllExecBillIds()
    {
        List<Long> billIdSequence = new ArrayList<>(this.allExecSequence.size());
        for (BillExecuteInfo billExecuteInfo : this.allExecSequence)
        {
            billIdSequence.add(billExecuteInfo.getBillId());
        }
        return billIdSequence;
    }

    public Map<String, List<BillExecuteInfo>> getGroupExecSequence()
    {
        return this.groupExecSequence;
    }

    /**
     * Returns true as soon as any entry has a non-empty business flow key; an empty sequence, or
     * one whose entries have no flow key, gives false.
     */
    public boolean isConfigBizFlowKey()
    {
        for (BillExecuteInfo executeInfo : allExecSequence)
        {
            if (StringUtils.isNotEmpty(executeInfo.getBizFlowKey()))
            {
                return true;
            }
        }
        return false;
    }

}
