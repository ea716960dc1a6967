/*
 * Maps a bill status code to a new, empty group object: NOSAVE, A, B and C each get their own
 * group class, and every call builds a fresh instance.
 */
package kd.scmc.ism.model.flow;

import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.ism.model.flow.statusgroup.AbstractStatusBillGroup;
import kd.scmc.ism.model.flow.statusgroup.AuditBillGroup;
import kd.scmc.ism.model.flow.statusgroup.NoSaveBillGroup;
import kd.scmc.ism.model.flow.statusgroup.SaveBillGroup;
import kd.scmc.ism.model.flow.statusgroup.SubmitBillGroup;

// 状态单据组的简单工厂
public class StatusBillGroupFactory {

    /**
     * Returns null for an empty status and for any code outside those four, so callers must check
     * the result.
     */
    public static AbstractStatusBillGroup create(String status) {
        AbstractStatusBillGroup group = null;
        if (StringUtils.isNotEmpty(status)) {
            switch (status) {
                case "NOSAVE":
                    group = new NoSaveBillGroup();
                    break;
                case "A":
                    group = new SaveBillGroup();
                    break;
                case "B":
                    group = new SubmitBillGroup();
                    break;
                case "C":
                    group = new AuditBillGroup();
                    break;
                default:
                    group = null;
            }
        }
        return group;
    }
}
