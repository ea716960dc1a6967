/*
 * Checks that the filter text stored in one field parses into an expression for the bill type
 * referenced by another field. Both field keys are passed to the constructor, so one class can
 * serve different forms. Entities without a bill type are skipped. A parse result flagged as an
 * error, or any exception during parsing, becomes an error message on that entity instead of
 * stopping the batch.
 */
package kd.scmc.ism.opplugin.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.formula.BOSExpression;
import kd.bos.entity.validate.AbstractValidator;
import kd.scmc.ism.common.utils.control.FilterGridUtils;
import kd.scmc.ism.lang.ValidateLang;

/**
 * 校验某一个控件上配置的表达式是否合法 需要指定单据类型
 *
 */
public class FilterControlExprLegalValidator extends AbstractValidator {

    /**
     * Property key of the reference field whose "number" names the bill type the filter is
     * interpreted against.
     */
    private final String billTypeKey;

    /**
     * Property key of the text field that holds the filter.
     */
    private final String filterControlKey;

    public FilterControlExprLegalValidator(String bill, String filterControlKey) {
        super();
        this.filterControlKey = filterControlKey;
        this.billTypeKey = bill;
    }

    @Override
    public void validate() {

        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            DynamicObject object = dataEntity.getDataEntity();
            DynamicObject billtypeObj = object.getDynamicObject(this.billTypeKey);
            // Without a bill type the filter has no context, so it is not checked at all.
            if (billtypeObj != null) {
                String filterStr = object.getString(this.filterControlKey);
                String billtype = billtypeObj.getString("number");
                try {
                    BOSExpression expression = FilterGridUtils.filterTextToExpression(billtype, filterStr);
                    if (expression.isError()) {
                        this.addErrorMessage(dataEntity,
                                ValidateLang.billFilterTagParseErro(expression.getErrMessage()));
                    }
                } catch (Exception e) {
                    this.addErrorMessage(dataEntity, ValidateLang.billFilterTagParseErro(e.getMessage()));
                }
            }
        }
    }

}
