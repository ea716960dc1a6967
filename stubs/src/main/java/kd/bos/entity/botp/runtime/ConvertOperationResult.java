// Stand-in for the platform class ConvertOperationResult: the outcome of a push and its target bills.
package kd.bos.entity.botp.runtime;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IRefrencedataProvider;

public class ConvertOperationResult {
    private boolean success = true;
    private String message = "";
    private String targetEntityNumber;
    private List<SourceBillReport> billReports = new ArrayList<>();
    private List<DynamicObject> targetDataObjects = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTargetEntityNumber() {
        return targetEntityNumber;
    }

    public void setTargetEntityNumber(String targetEntityNumber) {
        this.targetEntityNumber = targetEntityNumber;
    }

    public List<SourceBillReport> getBillReports() {
        return billReports;
    }

    /** The target bills made by the push; the provider is asked to fill their references. */
    public List<DynamicObject> loadTargetDataObjects(IRefrencedataProvider provider, MainEntityType type) {
        provider.fillReferenceData(targetDataObjects.toArray(), type);
        return new ArrayList<>(targetDataObjects);
    }

    public List<DynamicObject> getTargetDataObjects() {
        return targetDataObjects;
    }
}
