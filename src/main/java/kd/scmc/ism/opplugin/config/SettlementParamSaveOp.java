/*
 * Before settlement parameters are saved, rebuilds the datainfo summary entries from scratch. It
 * copies the rows of the common, supplier and demand parameter entries in that order, tagging each
 * copy with its column type. The save fails with a business exception when all three entries are
 * empty, because the rebuilt summary is then empty.
 */
package kd.scmc.ism.opplugin.config;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.exception.KDBizException;
import kd.scmc.ism.common.consts.config.settleparam.CommonParamField;
import kd.scmc.ism.common.consts.config.settleparam.DemandParamField;
import kd.scmc.ism.common.consts.config.settleparam.ISettleParamField;
import kd.scmc.ism.common.consts.config.settleparam.SupplierParamField;
import kd.scmc.ism.lang.FormLang;

public class SettlementParamSaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        DynamicObject[] bills = e.getDataEntities();
        for (DynamicObject bill : bills) {
            DynamicObjectCollection commons = bill.getDynamicObjectCollection("datainfo");
            // Clearing first means each save rebuilds the summary rather than appending more
            // copies of the same rows.
            commons.clear();
            this.addEntries(bill, CommonParamField.getInstance());
            this.addEntries(bill, SupplierParamField.getInstance());
            this.addEntries(bill, DemandParamField.getInstance());
            // This check runs after all three copies, so one non-empty source entry is enough to
            // pass.
            if (commons.isEmpty()) {
                throw new KDBizException(FormLang.plsInsertParamInfo());
            }

        }
    }

    private void addEntries(DynamicObject bill, ISettleParamField settleParamField) {
        DynamicObjectCollection commons = bill.getDynamicObjectCollection("datainfo");
        // Seq continues from the current summary size: with 2 common rows and 3 supplier rows, the
        // supplier copies get seq 3, 4 and 5.
        int size = commons.size();
        DynamicObjectCollection entries = bill.getDynamicObjectCollection(settleParamField.entryKey());
        for (DynamicObject entry : entries) {
            DynamicObject sup = commons.addNew();
            sup.set("seq", ++size);
            sup.set("columntype", settleParamField.columnTypeValue());
            sup.set("targetfieldname", entry.getString(settleParamField.targetFieldName()));
            sup.set("targetfieldkey", entry.getString(settleParamField.targetFieldKey()));
            sup.set("valuetype", entry.getString(settleParamField.valueType()));
            sup.set("constants", entry.getString(settleParamField.constantsKey()));
            sup.set("constants_tag", entry.getString(settleParamField.constantsTagKey()));
            sup.set("constantsdesc", entry.getString(settleParamField.constantsDescKey()));
        }
    }
}
