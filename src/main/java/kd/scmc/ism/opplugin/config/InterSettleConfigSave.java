/*
 * Save plugin for the inter-settlement config that loads the bill field and registers two
 * validators in order: InterSettleSaveValidator, then a FilterControlExprLegalValidator on bill
 * and billfilterstr_tag.
 */
package kd.scmc.ism.opplugin.config;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.scmc.ism.opplugin.validator.FilterControlExprLegalValidator;
import kd.scmc.ism.opplugin.validator.InterSettleSaveValidator;

public class InterSettleConfigSave extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // Adds bill to the loaded fields so it is present on the records the validators receive.
        e.getFieldKeys().add("bill");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new InterSettleSaveValidator());
        e.addValidator(new FilterControlExprLegalValidator("bill", "billfilterstr_tag"));
    }
}
