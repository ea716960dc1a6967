/*
 * Enable plugin that loads the bill and direct fields and registers BizDirectUniqueValidator for
 * the records being enabled.
 */
package kd.scmc.ism.opplugin.config;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.scmc.ism.opplugin.validator.BizDirectUniqueValidator;

public class BizDirectEnable extends AbstractOperationServicePlugIn {
    
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // Both fields are added so they are loaded onto the data entities, since the operation
        // loads only the fields requested here.
        e.getFieldKeys().add("bill");
        e.getFieldKeys().add("direct");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        
        e.addValidator(new BizDirectUniqueValidator());
    }
    
    
}
