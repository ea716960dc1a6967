// Part of the platform stand-in: the workflow app's IWorkflowService. A triggered business flow
// becomes a running execution, a "wf_execution_tree" record (businesskey, procnumber,
// entitynumber), the records the plug-in itself reads for running flows.
package kd.bos.standin.apps;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.MemoryStore;

public class WorkflowService {
    public static Boolean inProcess(String businessKey) {
        return !MemoryStore.select("wf_execution_tree", new QFilter("businesskey", "=", businessKey).toArray())
                .isEmpty();
    }

    public static void tryTriggerProcessByProcNumber(String businessKey, String procNumber, String entityNumber,
            Map<String, Object> params) {
        DynamicObject execution = new DynamicObject(EntityMetadataCache.getDataEntityType("wf_execution_tree"));
        execution.set("businesskey", businessKey);
        execution.set("procnumber", procNumber);
        execution.set("entitynumber", entityNumber);
        MemoryStore.save(new DynamicObject[] { execution });
    }
}
