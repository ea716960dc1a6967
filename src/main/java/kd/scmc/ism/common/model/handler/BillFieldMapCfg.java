/*
 * Keeps, for each source bill identifier, the field mapping configured towards ism_billmapcfg, as
 * a map from target field to source field built from enabled sbs_billfieldmapping records of the
 * ism app. Identifiers are registered through the constructor or addSrcBillDataNum.
 * getSrcBillDataMap queries only the registered identifiers that have no entry in fieldMap yet, so
 * a lookup may hit the data layer. getSrcFieldNum and getSrcFieldEndNumMap both read through
 * getSrcBillDataMap. buildAll preloads every source bill that has a mapping to ism_billmapcfg.
 */
package kd.scmc.ism.common.model.handler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.ism.common.utils.CommonUtils;

/**
 * @Description 单据字段映射
 */
public class BillFieldMapCfg {
    // <源单标识, <目标字段, 源单字段>>
    private Map<String, Map<String, String>> fieldMap;
    /**
     * Per source bill, target field to the last dot segment of its source field;
     * getSrcFieldEndNumMap reads it before deriving a new map.
     */
    private Map<String, Map<String, String>> fieldEndNumMap;
    /**
     * Identifiers requested so far; getSrcBillDataMap compares its size with fieldMap's to decide
     * whether anything still needs loading.
     */
    private Set<String> srcBillDataNums;

    public BillFieldMapCfg(Set<String> srcBillDataNums) {
        this.srcBillDataNums = new HashSet<>();

        // A null or empty argument leaves an empty set, whereas the no-argument constructor leaves
        // the set null until addSrcBillDataNum runs.
        if (CommonUtils.collectionIsEmpty(srcBillDataNums)) {
            return;
        }

        this.srcBillDataNums.addAll(srcBillDataNums);
    }

    public BillFieldMapCfg() {
    }

    /**
     * 加载所有映射到 ism_billmapcfg 的源单字段映射
     * 
     * @return
     */
    public static BillFieldMapCfg buildAll() {
        // Only the sourcebill column is read here; updateFieldMap applies the stricter filters on
        // targetobj.number, bizapp and isenable.
        DynamicObjectCollection query = QueryServiceHelper.query("sbs_billfieldmapping", "sourcebill",
                new QFilter("targetobj", "=", "ism_billmapcfg").toArray());

        BillFieldMapCfg cfg = null;
        // With no mapping records, the result has null fieldMap and srcBillDataNums, and the first
        // lookup initialises both.
        if (CommonUtils.collectionIsEmpty(query)) {
            cfg = new BillFieldMapCfg();
        } else {
            Set<String> bills = new HashSet<>(query.size());
            for (DynamicObject obj : query) {
                bills.add(obj.getString("sourcebill"));
            }

            cfg = new BillFieldMapCfg(bills);
            cfg.updateFieldMap();
        }

        return cfg;
    }

    public void addSrcBillDataNum(String srcBillDataNum) {

        // Needed because the no-argument constructor never creates the set.
        if (srcBillDataNums == null) {
            srcBillDataNums = new HashSet<>(16);
        }

        // Blank identifiers are never registered, so a blank lookup loads nothing and gets null
        // from fieldMap.
        if (StringUtils.isBlank(srcBillDataNum) || srcBillDataNums.contains(srcBillDataNum)) {
            return;
        }

        srcBillDataNums.add(srcBillDataNum);
    }

    private void updateFieldMap() {
        updateFieldMap(srcBillDataNums);
    }

    /**
     * @param addBillDataNums 需要加载字段映射的源单标识
     */
    private void updateFieldMap(Set<String> addBillDataNums) {
        QFilter qFilter1 = new QFilter("targetobj.number", "=", "ism_billmapcfg");
        QFilter qFilter2 = new QFilter("bizapp.number", "=", "ism");
        QFilter qFilter3 = new QFilter("isenable", "=", Boolean.TRUE);
        QFilter qFilter4 = new QFilter("sourcebill.number", "in", addBillDataNums);
        // Each returned record carries a colsmap collection whose rows give one targetobjcol to
        // sourcebillcol pair.
        Map<Object, DynamicObject> billFieldsMap = BusinessDataServiceHelper.loadFromCache("sbs_billfieldmapping",
                new QFilter[] {qFilter1, qFilter2, qFilter3, qFilter4});

        // Created before the empty check so the fieldMap.get in getSrcBillDataMap works even when
        // nothing was found.
        if (fieldMap == null) {
            fieldMap = new HashMap<>(addBillDataNums.size());
        }

        // Identifiers with no record get no fieldMap entry, so fieldMap stays smaller than
        // srcBillDataNums and they are queried again on later lookups.
        if (billFieldsMap.isEmpty()) {
            return;
        }

        for (DynamicObject billFields : billFieldsMap.values()) {
            Map<String, String> billFieldMap = new HashMap<>(16);
            DynamicObjectCollection colsMap = billFields.getDynamicObjectCollection("colsmap");
            for (DynamicObject cols : colsMap) {
                billFieldMap.put(cols.getString("targetobjcol"), cols.getString("sourcebillcol"));
            }

            // Two records for the same source bill number leave only the one iterated last.
            fieldMap.put(billFields.getString("sourcebill.number"), billFieldMap);
        }
    }

    /**
     * 获取源单的字段编码
     * 
     * @param srcBillDataNum
     * @param fieldKey
     * @return
     */
    public String getSrcFieldNum(String srcBillDataNum, String fieldKey) {
        Map<String, String> srcFields = getSrcBillDataMap(srcBillDataNum);
        if (srcFields == null || srcFields.isEmpty()) {
            return null;
        }

        return srcFields.get(fieldKey);
    }

    /**
     * 获取计算结果单据字段-单据数据标识映射(非业务数据包标识)
     * 
     * @param srcBillDataNum
     * @return
     */
    public Map<String, String> getSrcBillDataMap(String srcBillDataNum) {
        // Registering first lets the size test see the new identifier; with {A,B} registered and
        // only A loaded, a lookup of C makes the set {A,B,C}, 3 > 1, and B and C are queried.
        addSrcBillDataNum(srcBillDataNum);
        if (fieldMap == null) {
            updateFieldMap(srcBillDataNums);
        } else if (fieldMap.size() < srcBillDataNums.size()) {

            // The test compares counts only, which works because every fieldMap key came from
            // srcBillDataNums.
            Set<String> addNumSet = new HashSet<>(srcBillDataNums.size() - fieldMap.size());
            addNumSet.addAll(srcBillDataNums);
            addNumSet.removeAll(fieldMap.keySet());

            updateFieldMap(addNumSet);
        }

        return fieldMap.get(srcBillDataNum);
    }

    public Map<String, String> getSrcFieldEndNumMap(String srcBillDataNum) {
        fieldEndNumMap = fieldEndNumMap == null ? new HashMap<>() : fieldEndNumMap;

        Map<String, String> fieldEndMap = fieldEndNumMap.get(srcBillDataNum);
        if (fieldEndMap != null) {
            return fieldEndMap;
        }

        Map<String, String> srcFields = getSrcBillDataMap(srcBillDataNum);
        // For a bill with no mapping, an empty map is returned.
        fieldEndMap = new HashMap<>(srcFields == null ? 16 : srcFields.size());
        if (srcFields == null || srcFields.isEmpty()) {
            return fieldEndMap;
        }

        for (Map.Entry<String, String> entry : srcFields.entrySet()) {
            String srcFieldNum = entry.getValue();
            if (StringUtils.isBlank(srcFieldNum)) {
                continue;
            }

            // For example, "billentry.material.number" gives "number", and a value without a dot
            // is kept whole; blank source fields leave their target key out.
            String[] split = srcFieldNum.split("\\.");
            fieldEndMap.put(entry.getKey(), split[split.length - 1]);
        }

        return fieldEndMap;
    }

    /**
     * Returns a new set of the loaded source bills; registered identifiers that found no mapping
     * are not included.
     */
    public Set<String> getBillEntitys() {

        Set<String> sets = new HashSet<>(16);

        if (fieldMap != null) {
            sets.addAll(fieldMap.keySet());
        }

        return sets;
    }
}
