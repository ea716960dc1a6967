// Stand-in for the platform class OperationServiceHelper: runs an operation on records of the
// store. The operation plug-ins registered for the entity and operation (Registry.operationPlugins)
// go through their events and validators; records a validator refuses are not operated. Then save
// and delete act on the store, submit/unsubmit/audit/unaudit move the status field (A saved,
// B submitted, C audited), enable/disable set "enable"; other operations only run the plug-ins.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.DB;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.standin.MemoryStore;
import kd.bos.standin.Registry;

public class OperationServiceHelper {

    /** Runs the operation on the stored records of these ids. */
    public static OperationResult executeOperate(String operationKey, String entityNumber, Object[] ids,
            OperateOption option) {
        OperationResult result = new OperationResult();
        List<DynamicObject> objs = new ArrayList<>();
        for (Object id : ids) {
            DynamicObject obj = MemoryStore.find(entityNumber, id);
            if (obj == null) {
                result.addErrorInfo(new OperateErrorInfo(id, entityNumber + " " + id + " does not exist"));
            } else {
                objs.add(obj);
            }
        }
        return run(operationKey, entityNumber, objs, result);
    }

    /** Runs the operation on the given records. */
    public static OperationResult executeOperate(String operationKey, String entityNumber,
            DynamicObject[] dataEntities, OperateOption option) {
        return run(operationKey, entityNumber, new ArrayList<>(Arrays.asList(dataEntities)), new OperationResult());
    }

    private static OperationResult run(String operationKey, String entityNumber, List<DynamicObject> objs,
            OperationResult result) {
        int total = objs.size() + result.getAllErrorOrValidateInfo().size();
        if ("save".equals(operationKey)) {
            // new records get their id first, so that errors can name them
            for (DynamicObject obj : objs) {
                if (MemoryStore.toLong(obj.getPkValue()) == 0L) {
                    obj.set("id", DB.genLongId(entityNumber));
                }
            }
        }
        List<AbstractOperationServicePlugIn> plugins = plugins(entityNumber, operationKey);
        try {
            PreparePropertysEventArgs prepare = new PreparePropertysEventArgs();
            for (AbstractOperationServicePlugIn plugin : plugins) {
                plugin.onPreparePropertys(prepare);
            }
            AddValidatorsEventArgs addValidators = new AddValidatorsEventArgs();
            for (AbstractOperationServicePlugIn plugin : plugins) {
                plugin.onAddValidators(addValidators);
            }
            ExtendedDataEntity[] extended = new ExtendedDataEntity[objs.size()];
            for (int i = 0; i < extended.length; i++) {
                extended[i] = new ExtendedDataEntity(objs.get(i));
            }
            Set<Long> refused = new HashSet<>();
            for (AbstractValidator validator : addValidators.getValidators()) {
                validator.setOperateKey(operationKey);
                validator.setDataEntities(extended);
                validator.validate();
                List<OperateErrorInfo> errors = validator.getValidateResult().getAllErrorInfo();
                if (!errors.isEmpty()) {
                    result.getValidateResult().getValidateErrors().add(validator.getValidateResult());
                    for (OperateErrorInfo error : errors) {
                        refused.add(MemoryStore.toLong(error.getPkValue()));
                    }
                }
            }
            objs.removeIf(obj -> refused.contains(MemoryStore.toLong(obj.getPkValue())));
            if (!objs.isEmpty()) {
                DynamicObject[] data = objs.toArray(new DynamicObject[0]);
                for (AbstractOperationServicePlugIn plugin : plugins) {
                    plugin.beforeExecuteOperationTransaction(new BeforeOperationArgs(data));
                }
                for (AbstractOperationServicePlugIn plugin : plugins) {
                    plugin.beginOperationTransaction(new BeginOperationTransactionArgs(data));
                }
                for (DynamicObject obj : data) {
                    String error = operate(operationKey, entityNumber, obj);
                    if (error == null) {
                        result.getSuccessPkIds().add(obj.getPkValue());
                    } else {
                        result.addErrorInfo(new OperateErrorInfo(obj.getPkValue(), error));
                    }
                }
            }
        } catch (RuntimeException e) {
            result.getSuccessPkIds().clear();
            result.setSuccess(false);
            result.setMessage(e.getMessage());
            return result;
        }
        if (result.getSuccessPkIds().size() < total) {
            result.setSuccess(false);
            result.setMessage(operationKey + ": " + (total - result.getSuccessPkIds().size()) + " of " + total
                    + " records failed. ");
        }
        return result;
    }

    private static List<AbstractOperationServicePlugIn> plugins(String entityNumber, String operationKey) {
        List<AbstractOperationServicePlugIn> plugins = new ArrayList<>();
        for (String name : Registry.operationPlugins(entityNumber, operationKey)) {
            try {
                plugins.add((AbstractOperationServicePlugIn) Class
                        .forName(name, true, Thread.currentThread().getContextClassLoader()).newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("operation plug-in " + name + " cannot be created", e);
            }
        }
        return plugins;
    }

    /** Does the operation on one record; gives the reason it was refused, or null. */
    private static String operate(String operationKey, String entityNumber, DynamicObject obj) {
        String statusField = obj.getDataEntityType() instanceof BillEntityType
                ? ((BillEntityType) obj.getDataEntityType()).getBillStatus() : "status";
        switch (operationKey) {
            case "save":
                DynamicObjectType type = obj.getDataEntityType();
                if (type instanceof BillEntityType && type.findProperty(statusField) != null
                        && StringUtils.isBlank(obj.getString(statusField))) {
                    obj.set(statusField, "A");
                }
                MemoryStore.save(new DynamicObject[] {obj});
                return null;
            case "delete":
                MemoryStore.delete(entityNumber, obj.getPkValue());
                return null;
            case "submit":
                return changeStatus(obj, statusField, "A", "B");
            case "unsubmit":
                return changeStatus(obj, statusField, "B", "A");
            case "audit":
                return changeStatus(obj, statusField, "B", "C");
            case "unaudit":
                return changeStatus(obj, statusField, "C", "A");
            case "enable":
            case "disable":
                obj.set("enable", "enable".equals(operationKey));
                MemoryStore.save(new DynamicObject[] {obj});
                return null;
            default:
                return null;
        }
    }

    private static String changeStatus(DynamicObject obj, String statusField, String from, String to) {
        String status = StringUtils.defaultIfBlank(obj.getString(statusField), "A");
        if (!from.equals(status)) {
            return "status is " + status + ", not " + from;
        }
        obj.set(statusField, to);
        MemoryStore.save(new DynamicObject[] {obj});
        return null;
    }
}
