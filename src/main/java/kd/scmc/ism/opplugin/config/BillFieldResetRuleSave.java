/*
 * Save plugin for bill field reset rules that registers BillFieldRstValidator, so its checks run
 * on each record being saved.
 */
package kd.scmc.ism.opplugin.config;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.scmc.ism.opplugin.validator.BillFieldRstValidator;

public class BillFieldResetRuleSave extends AbstractOperationServicePlugIn{
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        
        e.addValidator(new BillFieldRstValidator());
    }
}
