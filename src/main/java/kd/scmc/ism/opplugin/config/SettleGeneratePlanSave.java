/*
 * Save plugin for settlement generation plans that registers SettleGeneratePlanSaveValidator, so
 * its checks run on each record in the save.
 */
package kd.scmc.ism.opplugin.config;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.scmc.ism.opplugin.validator.SettleGeneratePlanSaveValidator;

public class SettleGeneratePlanSave extends AbstractOperationServicePlugIn{
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        
        e.addValidator(new SettleGeneratePlanSaveValidator());
    }
}
