// Stand-in for the platform class DispatchServiceHelper: calls services of other apps. Each
// service the plug-in calls has a small replacement in kd.bos.standin.apps that answers from the
// store (see each class for the records it reads or writes); any other call fails.
package kd.bos.servicehelper;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.apps.AccountingSysService;
import kd.bos.standin.apps.CalCostPriceService;
import kd.bos.standin.apps.QuoteService;
import kd.bos.standin.apps.WareHouseService;
import kd.bos.standin.apps.WorkflowService;

public class DispatchServiceHelper {
    @SuppressWarnings("unchecked")
    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName,
            Object... params) {
        // Only the service and method name choose the call here; cloudId and appId appear only in
        // the error text, unlike the platform, which routes the call to the named cloud and app.
        switch (serviceName + "." + methodName) {
            case "AccountingSysService.checkBizOrgsIsAcrossLegal":
                return AccountingSysService.checkBizOrgsIsAcrossLegal((List<Long>) params[0]);
            case "CalCostPriceService.getBillFields":
                return CalCostPriceService.getBillFields((Set<String>) params[0]);
            case "CalCostPriceService.getPrice":
                return CalCostPriceService.getPrice((Map<Object, Map<String, Object>>) params[0]);
            case "QuoteService.quoteByDynObj":
                return QuoteService.quoteByDynObj((Long) params[0], (DynamicObject[]) params[1], (String) params[2],
                        (Boolean) params[3]);
            case "IWareHouseService.getAllSetupWarehouseIDs":
                return WareHouseService.getAllSetupWarehouseIDs((List<Long>) params[0]);
            default:
                throw new UnsupportedOperationException(
                        "no stand-in for service " + cloudId + "." + appId + "." + serviceName + "." + methodName);
        }
    }

    @SuppressWarnings("unchecked")
    public static Object invokeBOSService(String appId, String serviceName, String methodName, Object... params) {
        switch (serviceName + "." + methodName) {
            case "IWorkflowService.inProcess":
                return WorkflowService.inProcess((String) params[0]);
            case "IWorkflowService.tryTriggerProcessByProcNumber":
                WorkflowService.tryTriggerProcessByProcNumber((String) params[0], (String) params[1],
                        (String) params[2], (Map<String, Object>) params[3]);
                return null;
            default:
                throw new UnsupportedOperationException(
                        "no stand-in for service " + appId + "." + serviceName + "." + methodName);
        }
    }
}
