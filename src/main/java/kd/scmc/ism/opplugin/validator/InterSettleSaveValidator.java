/*
 * Checks each settlement entity's balance organisation, owner organisation and settlement relation
 * against three rules. The rules form an else-if chain in priority order, so each entity gets at
 * most one error.
 */
package kd.scmc.ism.opplugin.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.scmc.ism.lang.ValidateLang;

import org.apache.commons.lang3.StringUtils;

/**
 *
 * 结算关系信息校验器
 *
 */
public class InterSettleSaveValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            DynamicObject entity = dataEntity.getDataEntity();
            String balanceOrg = entity.getString("balanceorg");
            // StringUtils.isEmpty treats both null and "" as empty.
            boolean balanceOrgIsEpt = StringUtils.isEmpty(balanceOrg);
            String ownerOrg = entity.getString("ownerorg");
            boolean ownerOrgIsEpt = StringUtils.isEmpty(ownerOrg);
            String settleRelation = entity.getString("settlerelation");
            boolean settleRelationIsEpt = StringUtils.isEmpty(settleRelation);

            // Worked cases: balanceorg "A" with ownerorg empty fails here; both empty with no
            // relation fails the second branch; both "A" fails the third; both empty with a
            // relation set passes.
            if (balanceOrgIsEpt != ownerOrgIsEpt) {
                // 第三约束
                this.addErrorMessage(dataEntity, ValidateLang.etherPartyCanNotBeNull());
            } else if (settleRelationIsEpt && balanceOrgIsEpt) {
                // 第二约束：（结算关系和对方组织至少配置一个）
                this.addErrorMessage(dataEntity, ValidateLang.plsConfigEtherOne());
            } else if (!balanceOrgIsEpt && StringUtils.equals(balanceOrg, ownerOrg)) {
                // 第一约束
                this.addErrorMessage(dataEntity, ValidateLang.plsConfigDifferentField());
            }
        }
    }

}
