// Stand-in for the platform class AbstractAsyncMService: an asynchronous service called for one bill.
package kd.bos.entity.operate.bizrule.asyncbizrule;

import java.util.Map;

public abstract class AbstractAsyncMService {
    private Object billID;
    private Map<String, String> customParamMap;

    /** Sets the bill and the custom parameters the service is called with. */
    public void setParams(Object billID, Map<String, String> customParamMap) {
        this.billID = billID;
        this.customParamMap = customParamMap;
    }

    public Object getBillID() {
        return billID;
    }

    public Map<String, String> getCustomParamMap() {
        return customParamMap;
    }

    public abstract void execute();
}
