/*
 * Validates the match conditions in two steps. First, every condition row must have a dimension
 * key. Only if that passes is an expression built from the rows by MatchConditionHelper and parsed
 * with BOSExpression. A failure at either step becomes an error message on the entity. Parse
 * exceptions are caught, so one bad entity does not stop the others.
 */
package kd.scmc.ism.opplugin.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.formula.BOSExpression;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.util.StringUtils;
import kd.scmc.ism.business.helper.MatchConditionHelper;
import kd.scmc.ism.lang.ValidateLang;

/**
 * 匹配条件表达式校验器 通过多步骤校验
 *
 */
public class MatchConditionExprLegalValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            DynamicObject entity = dataEntity.getDataEntity();
            // The returned text doubles as a flag: an empty string means every row has a key.
            String msg = this.conditionValidate(entity.getDynamicObjectCollection("matchconditions"));
            if (StringUtils.isNotEmpty(msg)) {
                this.addErrorMessage(dataEntity, msg);
            } else {
                String expression = MatchConditionHelper
                        .buildExpression(entity.getDynamicObjectCollection("matchconditions"));
                try {
                    BOSExpression expr = new BOSExpression(expression);
                    // A parse that reports an error without throwing gets the message variant
                    // without details, while an exception passes its own message along.
                    if (expr.isError()) {
                        this.addErrorMessage(dataEntity, ValidateLang.matchConditionParseErro());
                    }
                } catch (Exception e) {
                    this.addErrorMessage(dataEntity, ValidateLang.matchConditionParseErro(e.getMessage()));
                }
            }
        }
    }

    /**
     * Stops at the first row without a key, so at most one message is appended. An empty
     * collection returns "".
     */
    private String conditionValidate(DynamicObjectCollection entrys) {
        StringBuilder sb = new StringBuilder();
        for (DynamicObject entry : entrys) {
            String key = entry.getString("conditiondimkey");
            if (StringUtils.isEmpty(key)) {
                sb.append(ValidateLang.matchConditionParseError());
                break;
            }
        }
        return sb.toString();
    }

}
