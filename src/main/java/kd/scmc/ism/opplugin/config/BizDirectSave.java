/*
 * Save plugin that registers a FilterControlExprLegalValidator on the bill field and its
 * billfilterstr_tag filter string, so the stored filter expression is checked on save.
 */
package kd.scmc.ism.opplugin.config;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.scmc.ism.opplugin.validator.FilterControlExprLegalValidator;

public class BizDirectSave extends AbstractOperationServicePlugIn{
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        
        e.addValidator(new FilterControlExprLegalValidator("bill", "billfilterstr_tag"));
    }
}
