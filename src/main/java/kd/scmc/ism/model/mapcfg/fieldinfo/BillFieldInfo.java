/*
 * Parses one configured source-field expression into three parts: the full key, its last
 * dot-separated segment, and the segment count. The segment count decides whether a value is read
 * from the bill head or from an entry. The source-entity property is not set by build;
 * SettleBillMapCfg attaches it later through setProp.
 */
package kd.scmc.ism.model.mapcfg.fieldinfo;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;

public class BillFieldInfo {
    /**
     * 源单字段全key
     * <p>
     * 1、头字段：billno
     * 2、分录字段：entryentity.material
     */
    private String srcBillFieldKey;
    /**
     * 源单字段全key的最后一段
     */
    private String billFieldKey;
    /**
     * 字段key的分段数<br/>
     * 1为头字段，2为分录字段
     */
    private int keyloc;
    /**
     * 源单实体上对应的字段属性
     */
    private IDataEntityProperty property;

    public void setProp(IDataEntityProperty property) {
        this.property = property;
    }

    public IDataEntityProperty getProperty() {
        return property;
    }

    public BillFieldInfo(String srcBillFieldKey, String billFieldKey, int keyloc) {
        this.srcBillFieldKey = srcBillFieldKey;
        this.billFieldKey = billFieldKey;
        this.keyloc = keyloc;
    }

    public static BillFieldInfo build(String srcBillFieldKey) {
        // Null or empty input gives null, which callers treat as "skip this column".
        if (StringUtils.isEmpty(srcBillFieldKey)) {
            return null;
        }
        // 统一字段key支持分录和头字段类型分别处理
        String[] splitKey = srcBillFieldKey.split("\\.");
        // 没有有效分段的key 剔除
        if (splitKey.length <= 0) {
            return null;
        }
        // 取最后一段作为单据字段key
        return new BillFieldInfo(srcBillFieldKey, splitKey[splitKey.length - 1], splitKey.length);
    }

    /**
     * Only the object that matches the segment count is read, so entry may be null for head
     * fields. Keys with 3 or more segments return null.
     */
    public Object getValue(DynamicObject bill, DynamicObject entry) {
        if (this.getKeyloc() == 1) {
            return bill.get(this.getBillFieldKey());
        } else if (this.getKeyloc() == 2) {
            return entry.get(this.getBillFieldKey());
        } else {
            return null;
        }
    }

    public String getSrcBillFieldKey() {
        return srcBillFieldKey;
    }

    public String getBillFieldKey() { return billFieldKey; }

    public int getKeyloc() {
        return keyloc;
    }

    public boolean isBillHead() {
        return 1 == this.getKeyloc();
    }

    public boolean isBillEntry() {
        return 2 == this.getKeyloc();
    }
}
