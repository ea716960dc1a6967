/*
 * Save plugin for settlement relations that registers two validators in order:
 * SettleRelationSaveValidator, then MatchConditionExprLegalValidator.
 */
package kd.scmc.ism.opplugin.config;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.scmc.ism.opplugin.validator.MatchConditionExprLegalValidator;
import kd.scmc.ism.opplugin.validator.SettleRelationSaveValidator;

public class SettleRelationSave extends AbstractOperationServicePlugIn {
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);

        e.addValidator(new SettleRelationSaveValidator());
        e.addValidator(new MatchConditionExprLegalValidator());
    }
}
