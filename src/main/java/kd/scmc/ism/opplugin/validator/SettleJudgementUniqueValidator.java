/*
 * Ensures each bill and priority pair has at most one enabled settlement judgement. Configurations
 * already enabled in storage are loaded once into a set of keys. Each entity in the batch is keyed
 * the same way. A key repeated within the batch throws and aborts the whole operation. A key
 * matching an enabled configuration only marks that entity with an error.
 */
package kd.scmc.ism.opplugin.validator;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.ism.lang.ValidateLang;

/**
 * 结算判断条件的启用时的唯一性校验
 *
 */
public class SettleJudgementUniqueValidator extends AbstractValidator {


    @Override
    public void validate() {

        Set<String> enableKeys = new HashSet<>(16);
        // 查询已启用的配置
        DynamicObjectCollection enableConfigs = QueryServiceHelper.query("ism_interorgsettlecfg",
                "bill,priority", new QFilter("enable", "=", Boolean.TRUE).toArray());
        for (DynamicObject enableConfig : enableConfigs) {
            // The priority is read with getInt here and for the incoming entities, so both render
            // as the same digits in the key.
            enableKeys.add(this.buildKey(enableConfig.getString("bill"), enableConfig.getInt("priority")));
        }

        ExtendedDataEntity[] entities = this.getDataEntities();

        Set<String> uniqueKeys = new HashSet<>(16);
        for (ExtendedDataEntity entity : entities) {
            DynamicObject obj = entity.getDataEntity();
            // The bill reference must be present, because its number is read without a null check.
            String entityNumber = obj.getDynamicObject("bill").getString("number");
            Integer priority = obj.getInt("priority");
            String buildKey = this.buildKey(entityNumber, priority);
            if (uniqueKeys.contains(buildKey)) {
                // Unlike the per-entity error below, this exception ends validation for every
                // remaining entity in the batch.
                throw new KDBizException(ValidateLang.canNotEnableMulSettleJudgement());
            } else {
                uniqueKeys.add(buildKey);
            }

            if (enableKeys.contains(buildKey)) {
                this.addErrorMessage(entity, ValidateLang.alreadyEnableSettleJudgement());
            }
        }
    }

    private String buildKey(String number, Integer priority) {
        // For example, bill number "B01" and priority 10 give "B01-10".
        return number + "-" + priority;
    }
}
