/*
 * Runs as an asynchronous business-rule service that generates settlement bills for the single
 * bill it was started for, using the billType custom parameter as the bill type.
 */
package kd.scmc.ism.mservice.settlebill.async;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.entity.operate.bizrule.asyncbizrule.AbstractAsyncMService;
import kd.scmc.ism.mservice.settlebill.SettleBillServiceImpl;

/****
 * 异步批量创建结算数据
 */
public class AsyncGenerateSettleService extends AbstractAsyncMService {

    @Override
    public void execute() {
        Map<String, String> customParamMap = getCustomParamMap();
        Object billID = getBillID();
        // The bill id is cast to Long, so an id of any other type fails here with a
        // ClassCastException.
        List<Long> billIds = Collections.singletonList((Long) billID);
        new SettleBillServiceImpl().batchGenerateSettleBill(billIds, customParamMap.get("billType"));
    }
}
