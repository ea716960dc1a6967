/*
 * Runs one platform operation over a batch of bills of a single entity and turns the outcome into
 * per-bill failure messages. executeOp calls OperationServiceHelper inside a TX.notSupported
 * handle, picks the operate option by operation name, and adds any failures to the shared
 * BatchOpExecuteResult instead of throwing. handleFailInfo converts an OperationResult into a map
 * from bill id to message text, and subclasses decide how bills are grouped into calls.
 */
package kd.scmc.ism.model.flow.sequence;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.scmc.ism.common.result.BatchOpExecuteResult;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.OperationUtil;
import kd.scmc.ism.lang.ModelLang;

public abstract class AbstractSequenceExecutor implements ISequenceExecutor {
    private static final Log log = LogFactory.getLog(AbstractSequenceExecutor.class);
    /**
     * 开启单事务，执行指定的操作
     * @param result 用于传递失败信息
     */
    protected void executeOp(String op, String billEntity, Map<Long, DynamicObject>billInfos,
            BatchOpExecuteResult result){
        // An empty map returns at once, leaving result unchanged.
        if (CommonUtils.mapIsEmpty(billInfos)) {
            return;
        }
        try(TXHandle tx = TX.notSupported("BillGroupHandle-" + op)){
            try {
                OperationResult opResult = null;
                OperateOption operateOption = getOptionByOper(op);
                long start = System.currentTimeMillis();
                // Save is passed the full bill objects; every other operation is passed only the
                // primary keys, so those bills are identified by id alone.
                if ("save".equals(op)) {
                    Collection<DynamicObject> billObjs = billInfos.values();
                    opResult = OperationServiceHelper.executeOperate(op, billEntity, 
                            billObjs.toArray(new DynamicObject[billObjs.size()]), operateOption);
                }else {
                    Collection<Long> billIds = billInfos.keySet();
                    opResult = OperationServiceHelper.executeOperate(op, billEntity,
                            billIds.toArray(new Object[billIds.size()]), operateOption);
                }
                long end = System.currentTimeMillis();
                log.info("单据：" + billEntity + "执行" + op + "操作结束，单据量：" + billInfos.size() + "，一共耗时：" + (end - start) + "ms");
                // Only a failed result is examined; a success adds nothing, so result collects
                // failures only.
                if (!opResult.isSuccess()) {
                    Map<Long, String> failedBillMessage = handleFailInfo(op, opResult, billInfos);
                    result.addFailBillMessages(failedBillMessage);
                }
            }catch (Exception e) {
                // Any exception marks every bill in this call as failed with the same operation
                // text plus the stack trace, so one throw fails the whole batch.
                Map<Long, String> failedBillMessage = new HashMap<>(billInfos.size());
                for (Long pkInfo : billInfos.keySet()) {
                    failedBillMessage.put(pkInfo, ModelLang.billExecuteOperErro(op)+
                            ExceptionUtils.getExceptionStackTraceMessage(e));
                }
                result.addFailBillMessages(failedBillMessage);
            }
        }
    }
    
    /**
     * save and submit get the no-mutex callback option; every other operation gets the plain
     * callback option.
     */
    private OperateOption getOptionByOper(String op) {
        OperateOption option = null;
        if ("save".equals(op)||"submit".equals(op)) {
            option = OperationUtil.getBackCallsNoMutexOption();
        }else {
            option = OperationUtil.getBackCallsOption();
        }
        return option;
    }
    
    protected Map<Long,String> handleFailInfo(String op,OperationResult result,Map<Long, DynamicObject> billInfos){
    	op = ModelLang.getOperName(op);
        List<IOperateInfo> allErrorOrValidateInfo = result.getAllErrorOrValidateInfo();
        Map<Long, String> failedBillMessage = new HashMap<Long, String>(allErrorOrValidateInfo.size());
        // With no error or validation entries, every bill whose id is missing from the success ids
        // gets the result's overall message.
        if (allErrorOrValidateInfo.isEmpty()) {
            String erroMessage = result.getMessage();
            List<Object> successPkIds = result.getSuccessPkIds();
            for (Map.Entry<Long, DynamicObject> billMapEntry : billInfos.entrySet()) {
                Long billId = billMapEntry.getKey();
                if (!successPkIds.contains(billId)) {
                    String billNo = billMapEntry.getValue().getString("billno");
                    failedBillMessage.put(billId, ModelLang.billExecuteOperUnSuccess(billNo, op, erroMessage));
                }
            }
        }else {
            boolean isNullId = false;
            StringBuilder nullIdFailReason = new StringBuilder();
            // Messages are grouped by bill id. The first one has the result message, if any, put
            // in front, and later ones are appended after a space; each ends with three spaces.
            // For example, overall "M" with entries "X" and "Y" for id 10 gives "MX    Y   ".
            for (IOperateInfo iOperateInfo : allErrorOrValidateInfo) {
                if (iOperateInfo == null) {
                    continue;
                } else if(iOperateInfo.getPkValue() == null){
                     isNullId = true;
                     nullIdFailReason.append(iOperateInfo.getMessage());
                     continue;
                }
                Long billId = Long.valueOf(iOperateInfo.getPkValue().toString());
                String failInfo = failedBillMessage.get(billId);
                if (StringUtils.isEmpty(failInfo)) {
                	if (StringUtils.isEmpty(result.getMessage())) {
                		failInfo = iOperateInfo.getMessage() + "   ";
                	}else {
                		failInfo = result.getMessage() + iOperateInfo.getMessage() + "   ";
                	}
                } else {
                    failInfo = failInfo + " " + iOperateInfo.getMessage() + "   ";
                }
                failedBillMessage.put(billId, failInfo);
            }
            // A single entry without a primary key overrides all per-bill text: every bill in the
            // batch gets the null-id message built from the joined keyless messages.
            if (isNullId) {
                for(Long allId : billInfos.keySet()){
                    failedBillMessage.put(allId, ModelLang.operValiInfoIdIsNull(op,nullIdFailReason.toString()));
                }
            }
        }
        return failedBillMessage;
    }
}
