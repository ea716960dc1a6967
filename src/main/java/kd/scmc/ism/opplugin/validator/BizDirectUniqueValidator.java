/*
 * Ensures each bill and direction pair has at most one enabled configuration. All configurations
 * already enabled in storage are loaded once into a set of keys built by buildKey. The batch is
 * then walked in order. A key repeated inside the batch aborts the whole operation with an
 * exception. A key that is already enabled only marks that entity with an error.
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
 * 互相调配参数配置唯一性校验器
 *
 */
public class BizDirectUniqueValidator extends AbstractValidator {


    @Override
    public void validate() {
        Set<String> enableKeys = new HashSet<>(16);
        // 查询已启用的配置
        DynamicObjectCollection enableConfigs = QueryServiceHelper.query("ism_bizdirectjudge",
                "bill,direct", new QFilter("enable", "=", Boolean.TRUE).toArray());
        for (DynamicObject enableConfig : enableConfigs) {
            enableKeys.add(this.buildKey(enableConfig.getString("bill"), enableConfig.getString("direct")));
        }

        ExtendedDataEntity[] entities = this.getDataEntities();
        Set<String> uniqueKeys = new HashSet<>(16);

        for (ExtendedDataEntity entity : entities) {
            DynamicObject obj = entity.getDataEntity();
            // The bill reference must be filled in, because its number is read without a null
            // check.
            String entityNumber = obj.getDynamicObject("bill").getString("number");
            String direct = obj.getString("direct");
            String buildKey = this.buildKey(entityNumber, direct);
            // Throwing rather than adding an error stops validation of the remaining entities, so
            // the later ones get no per-entity messages.
            if (uniqueKeys.contains(buildKey)) {
                throw new KDBizException(ValidateLang.canNotEnableMulBizDirect());
            } else {
                uniqueKeys.add(buildKey);
            }

            // This check runs even for the first occurrence of a key, so a single new
            // configuration that matches an enabled one is flagged.
            if (enableKeys.contains(buildKey)) {
                addErrorMessage(entity, ValidateLang.alreadyEnableBizDirect());
            }
        }
    }

    private String buildKey(String number, String direct) {
        // Both the stored and the incoming pairs go through this method, so their keys compare
        // equal; for example, number "B01" and direction "1" give "B01-1".
        return number + "-" + direct;
    }
}
