/*
 * For each generate plan, every row in its botp config entries must name a bill generator, a
 * conversion rule, or both. Each row with neither gets its own error, which carries the row's seq
 * so the user can find it.
 */
package kd.scmc.ism.opplugin.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.scmc.ism.lang.FormLang;

/**
 * <p>
 * 结算生成方案保存校验器
 * </p>
 */
public class SettleGeneratePlanSaveValidator extends AbstractValidator {

    @Override
    public void validate() {
        ExtendedDataEntity[] entities = this.getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : entities) {
            this.validateData(extendedDataEntity);
        }
    }


    /**
     * 每一行 botp规则 和 单据生成器 不能全部为空
     */
    private void validateData(ExtendedDataEntity extendedDataEntity) {
        DynamicObject generatePlan = extendedDataEntity.getDataEntity();
        DynamicObjectCollection configs = generatePlan.getDynamicObjectCollection("botpconfig");
        for (DynamicObject config : configs) {
            // The seq is read as a raw Object and passed straight into the message text.
            Object seq = config.get("seq");
            DynamicObject billgenerator = config.getDynamicObject("billgenerator");
            DynamicObject botpid = config.getDynamicObject("botpid");
            // Either reference alone is enough; for example, a row with only botpid set passes.
            if(billgenerator == null && botpid == null){
                this.addErrorMessage(extendedDataEntity, FormLang.botpGenAndBOTPCanNotBeNull(seq));
            }
        }

    }
}
