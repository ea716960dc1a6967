/*
 * Runs only for the save operation and rejects a rule whose entry rows target the same field more
 * than once. For each entity the rows are scanned in order. The first row with a given target
 * field key is remembered, and each later row with that key adds its display name to a set. The
 * set is reported in one error message per entity.
 */
package kd.scmc.ism.opplugin.validator;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.scmc.ism.lang.ValidateLang;

public class BillFieldRstValidator extends AbstractValidator {

    @Override
    public void validate() {

        for (ExtendedDataEntity entity : this.dataEntities) {
            // The operate key is the same for the whole batch, so any operation other than "save"
            // lets every entity pass unchecked.
            String operateKey = this.getOperateKey();
            switch (operateKey) {
                case "save":
                    this.checkBillFieldRestRule(entity);
                    break;
                default:
                    break;
            }
        }
    }

    private void checkBillFieldRestRule(final ExtendedDataEntity entity) {
        final DynamicObject rstRule = entity.getDataEntity();
        DynamicObjectCollection detail = rstRule.getDynamicObjectCollection("entryentity");
        Set<String> existField = new HashSet<String>(detail.size());
        Set<String> duplicateField = new HashSet<String>(detail.size());
        for (DynamicObject entry : detail) {
            // Rows are matched by key but the error lists names. For example, rows keyed A, B, A
            // add only the third row's name.
            String field = entry.getString("targetfiledkey");
            if (existField.contains(field)) {
                duplicateField.add(entry.getString("targetfiledname"));
            } else {
                existField.add(field);
            }
        }
        if (!duplicateField.isEmpty()) {
            // Set.toString gives a bracketed, comma-separated list, and the duplicate names appear
            // in no fixed order.
            this.addErrorMessage(entity, ValidateLang.targetFieldDuplicate(duplicateField.toString()));
        }
    }
}
