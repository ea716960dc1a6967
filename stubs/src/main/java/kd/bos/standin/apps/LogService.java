// Part of the platform stand-in: the operation log service, writing each entry to the store as a
// "bos_applog" record (bizappid, bizobjid, modifybillid, modifybillno, opname, opdescription,
// optime, userid, clientip, accountid).
package kd.bos.standin.apps;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.log.api.AppLogInfo;
import kd.bos.log.api.ILogService;
import kd.bos.standin.MemoryStore;

public class LogService implements ILogService {
    @Override
    public void addBatchLog(List<AppLogInfo> logs) {
        DynamicObject[] records = new DynamicObject[logs.size()];
        for (int i = 0; i < records.length; i++) {
            AppLogInfo log = logs.get(i);
            DynamicObject record = new DynamicObject(EntityMetadataCache.getDataEntityType("bos_applog"));
            record.set("bizappid", log.getBizAppID());
            record.set("bizobjid", log.getBizObjID());
            record.set("modifybillid", log.getModifyBillID());
            record.set("modifybillno", log.getModifyBillNo());
            record.set("opname", log.getOpName());
            record.set("opdescription", log.getOpDescription());
            record.set("optime", log.getOpTime());
            record.set("userid", log.getUserID());
            record.set("clientip", log.getClientIP());
            record.set("accountid", log.getAccountId());
            records[i] = record;
        }
        MemoryStore.save(records);
    }
}
