/*
 * Enable plugin that loads the bill and priority fields and registers
 * SettleJudgementUniqueValidator for the records being enabled.
 */
package kd.scmc.ism.opplugin.config;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.scmc.ism.opplugin.validator.SettleJudgementUniqueValidator;

public class SettleJudgementEnable extends AbstractOperationServicePlugIn {
    
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // Both fields are requested so they are loaded onto the records passed to the validator,
        // since unrequested fields are not loaded.
        e.getFieldKeys().add("bill");
        e.getFieldKeys().add("priority");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        
        e.addValidator(new SettleJudgementUniqueValidator());
    }
}
