/*
 * Declares a validator whose validate does nothing, so registering it adds no checks.
 */
package kd.scmc.ism.opplugin.validator;

import kd.bos.entity.validate.AbstractValidator;

/**
 * 结算处理器校验类
 *
 *
 */
@Deprecated
public class SettleProcessorSaveValidator extends AbstractValidator {

    @Override
    public void validate() {
    }

}
