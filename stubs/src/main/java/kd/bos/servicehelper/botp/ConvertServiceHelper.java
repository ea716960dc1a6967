// Stand-in for the platform class ConvertServiceHelper: pushes source rows to new target bills.
// The rule id must name a "botp_crlist" record by its id; with no rule id the push
// runs without one. Each source bill gives one target bill of the target entity (not saved, with
// an id): head fields of the same key are copied (not id, bill number or status), and each
// selected entry row (all rows of all entries when a row names no entry) gives a row of the
// target's entry of the same key, its same-key fields copied and srcbillentity, srcbillid and
// srcbillentryid set to the source row. A declared target entity takes only its declared fields.
// Each source row -> target row link is kept in the store as a "botp_link" record (sentity,
// stableid, sbillid, srowid, tentity, ttableid, tbillid, trowid) for BFTrackerServiceHelper.
package kd.bos.servicehelper.botp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.botp.ConvertDataService;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.DB;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.botp.runtime.SourceBillReport;
import kd.bos.entity.botp.runtime.SourceRowReport;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.standin.MemoryStore;
import kd.bos.standin.Registry;

public class ConvertServiceHelper {
    public static ConvertOperationResult push(PushArgs args) {
        ConvertOperationResult result = new ConvertOperationResult();
        String sourceEntity = args.getSourceEntityNumber();
        String targetEntity = args.getTargetEntityNumber();
        result.setTargetEntityNumber(targetEntity);
        if (args.getRuleId() != null && !ruleExists(args.getRuleId())) {
            result.setSuccess(false);
            result.setMessage("conversion rule " + args.getRuleId() + " not found");
            return result;
        }
        Map<Long, List<ListSelectedRow>> rowsByBill = new LinkedHashMap<>();
        for (ListSelectedRow row : args.getSelectedRows()) {
            rowsByBill.computeIfAbsent(MemoryStore.toLong(row.getPrimaryKeyValue()), k -> new ArrayList<>()).add(row);
        }
        boolean declared = Registry.entity(targetEntity) != null;
        MainEntityType targetType = EntityMetadataCache.getDataEntityType(targetEntity);
        ConvertDataService tables = new ConvertDataService();
        for (Map.Entry<Long, List<ListSelectedRow>> bill : rowsByBill.entrySet()) {
            SourceBillReport report = new SourceBillReport();
            result.getBillReports().add(report);
            DynamicObject source = MemoryStore.find(sourceEntity, bill.getKey());
            if (source == null) {
                report.getFailMessages().add(sourceEntity + " " + bill.getKey() + " not found");
                continue;
            }
            DynamicObject target = new DynamicObject(targetType);
            copyFields(source, target, declared, headSkips(targetType));
            target.set("id", DB.genLongId(targetEntity));
            boolean anyRow = false;
            for (Object[] pair : sourceRows(source, bill.getValue())) {
                String entryKey = (String) pair[0];
                DynamicObject sourceRow = (DynamicObject) pair[1];
                DynamicObjectCollection targetRows = target.getDynamicObjectCollection(entryKey);
                DynamicObject targetRow = targetRows.addNew();
                copyFields(sourceRow, targetRow, declared, new String[] { "id", "seq" });
                targetRow.set("id", DB.genLongId(targetEntity));
                targetRow.set("srcbillentity", sourceEntity);
                targetRow.set("srcbillid", source.getPkValue());
                targetRow.set("srcbillentryid", sourceRow.getPkValue());
                report.getLinkEntityRowReports().add(new SourceRowReport(sourceRow.getInt("seq")));
                link(sourceEntity, tables.loadTableDefine(sourceEntity, entryKey).getTableId(), source.getPkValue(),
                        sourceRow.getPkValue(), targetEntity, tables.loadTableDefine(targetEntity, entryKey).getTableId(),
                        target.getPkValue(), targetRow.getPkValue());
                anyRow = true;
            }
            if (!anyRow) {
                link(sourceEntity, tables.loadTableDefine(sourceEntity, sourceEntity).getTableId(), source.getPkValue(),
                        source.getPkValue(), targetEntity, tables.loadTableDefine(targetEntity, targetEntity).getTableId(),
                        target.getPkValue(), target.getPkValue());
            }
            result.getTargetDataObjects().add(target);
        }
        return result;
    }

    private static boolean ruleExists(String ruleId) {
        return MemoryStore.find("botp_crlist", ruleId) != null;
    }

    private static String[] headSkips(MainEntityType targetType) {
        if (targetType instanceof BillEntityType) {
            BillEntityType bill = (BillEntityType) targetType;
            return new String[] { "id", bill.getBillNo(), bill.getBillStatus() };
        }
        return new String[] { "id" };
    }

    /** (entry key, source row) of the selected rows; a row naming no entry stands for all rows. */
    private static List<Object[]> sourceRows(DynamicObject source, List<ListSelectedRow> selected) {
        List<Object[]> rows = new ArrayList<>();
        for (ListSelectedRow row : selected) {
            String entryKey = row.getEntryEntityKey();
            if (entryKey == null || entryKey.isEmpty() || row.getEntryPrimaryKeyValue() == null) {
                for (Map.Entry<String, Object> value : source.getValues().entrySet()) {
                    if (value.getValue() instanceof DynamicObjectCollection) {
                        for (DynamicObject entryRow : (DynamicObjectCollection) value.getValue()) {
                            rows.add(new Object[] { value.getKey(), entryRow });
                        }
                    }
                }
                continue;
            }
            long entryId = MemoryStore.toLong(row.getEntryPrimaryKeyValue());
            for (DynamicObject entryRow : source.getDynamicObjectCollection(entryKey)) {
                if (MemoryStore.toLong(entryRow.getPkValue()) == entryId) {
                    rows.add(new Object[] { entryKey, entryRow });
                }
            }
        }
        return rows;
    }

    private static void copyFields(DynamicObject source, DynamicObject target, boolean declared, String[] skips) {
        DynamicObjectType targetType = target.getDynamicObjectType();
        for (Map.Entry<String, Object> value : source.getValues().entrySet()) {
            String key = value.getKey();
            if (value.getValue() instanceof DynamicObjectCollection || contains(skips, key)
                    || declared && targetType.findProperty(key) == null) {
                continue;
            }
            target.set(key, value.getValue());
        }
    }

    private static boolean contains(String[] names, String name) {
        for (String n : names) {
            if (name.equalsIgnoreCase(n)) {
                return true;
            }
        }
        return false;
    }

    private static void link(String sentity, Long stableid, Object sbillid, Object srowid, String tentity,
            Long ttableid, Object tbillid, Object trowid) {
        DynamicObject link = new DynamicObject(EntityMetadataCache.getDataEntityType("botp_link"));
        link.set("sentity", sentity);
        link.set("stableid", stableid);
        link.set("sbillid", MemoryStore.toLong(sbillid));
        link.set("srowid", MemoryStore.toLong(srowid));
        link.set("tentity", tentity);
        link.set("ttableid", ttableid);
        link.set("tbillid", MemoryStore.toLong(tbillid));
        link.set("trowid", MemoryStore.toLong(trowid));
        MemoryStore.save(new DynamicObject[] { link });
    }
}
