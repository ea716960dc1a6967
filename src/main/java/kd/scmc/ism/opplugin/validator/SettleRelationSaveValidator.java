/*
 * Validates settlement relations on save in two parts. Unless the relation uses a dynamic path,
 * checkSettleOrg enforces the organisation chain. The header settle org and owner must be set,
 * every detail row needs a supplier and a demand, the first row's supplier must match the header
 * settle org, and the last row's demand must match the header owner. That check stops at its first
 * failure. locationValidate then runs for every entity and can add up to two errors per detail
 * row.
 */
package kd.scmc.ism.opplugin.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.lang.FormLang;
import kd.scmc.ism.lang.ValidateLang;

/**
 *
 * 结算关系保存校验器
 *
 */
public class SettleRelationSaveValidator extends AbstractValidator {

    @Override
    public void validate() {

        for (ExtendedDataEntity entity : this.dataEntities) {

            //是否动态路径
            Boolean isDynaPath = entity.getDataEntity().getBoolean("isdynapath");
            // Only fixed-path relations have their organisation chain compared with the header;
            // dynamic-path ones skip it.
            if(!isDynaPath){
                this.checkSettleOrg(entity);
            }
            // The location check runs whether or not the path is dynamic.
            locationValidate(entity);
        }
    }

    private void checkSettleOrg(final ExtendedDataEntity entity) {
        final DynamicObject settleRelation = entity.getDataEntity();
        final DynamicObject headSettleOrg = settleRelation.getDynamicObject("settleorg");
        final DynamicObject headOwnerOrg = settleRelation.getDynamicObject("owner");
        // Both header organisations are required before any detail row is examined.
        if (headSettleOrg == null || headOwnerOrg == null) {
            this.addErrorMessage(entity, ValidateLang.headSupAndDemNotAllowEmpty());
        } else {
            DynamicObjectCollection settleRelationDetails =
                    settleRelation.getDynamicObjectCollection("settlerelationdetail");
            // With no detail rows there is nothing to chain, and returning here also keeps the
            // first and last row lookups below from running on an empty collection.
            if (CommonUtils.collectionIsEmpty(settleRelationDetails)) {
                return;
            }
            // Every row is checked first, so the first and last row lookups below never see a null
            // organisation; the error names the first offending row's seq.
            for (DynamicObject detailRow : settleRelationDetails) {
                if (detailRow.getDynamicObject("supplier") == null
                        || detailRow.getDynamicObject("demand") == null) {
                    // 分录供应组织和需求组织不能为空
                    this.addErrorMessage(entity,
                            ValidateLang.entrySupAndDemNotAllowEmpty(detailRow.getInt("seq")));
                    return;
                }
            }

            // Only the chain's ends are compared with the header. For example, rows S1->D1 and
            // D1->D2 require S1 to equal the header settle org and D2 to equal the header owner;
            // with a single row, that row's supplier and demand must match both.
            final DynamicObject firstRow = settleRelationDetails.get(0);
            final DynamicObject lastRow = settleRelationDetails.get(settleRelationDetails.size() - 1);
            final DynamicObject entrySettleOrg = firstRow.getDynamicObject("supplier");
            final DynamicObject entryOwner = lastRow.getDynamicObject("demand");
            // Organisations are compared by primary key, with the header value read directly and
            // the entry value through DynamicObjectUtil.
            if (!headSettleOrg.getPkValue().equals(DynamicObjectUtil.getPkValue(entrySettleOrg))) {
                // 分录中首行供应等于头的结算主体
                this.addErrorMessage(entity, ValidateLang.FristRowSupIsDifFromHead());
                return;
            }
            if (!headOwnerOrg.getPkValue().equals(DynamicObjectUtil.getPkValue(entryOwner))) {
                // 分录中末行需求等于头的归属组织
                this.addErrorMessage(entity, ValidateLang.lastRowDemIsDifFromHead());
                return;
            }
        }
    }
    
    /**
	 * 启用库位组织校验库位
	 */
	private void locationValidate(final ExtendedDataEntity dataEntity){
		DynamicObject settleRelation = dataEntity.getDataEntity();
		DynamicObjectCollection settleRelationDetails = settleRelation.getDynamicObjectCollection("settlerelationdetail");

		for (DynamicObject entry : settleRelationDetails) {
			DynamicObject demandWarehouse = entry.getDynamicObject("demandwarehouse");
			DynamicObject supplierWarehouse = entry.getDynamicObject("supplierwarehouse");
			DynamicObject demandLocation = entry.getDynamicObject("demandlocation");
			DynamicObject supplierLocation = entry.getDynamicObject("supplierlocation");
			// A location is required only when the warehouse is set and has isopenlocation true; a
			// row without a warehouse is not checked.
			if(supplierWarehouse != null && supplierWarehouse.getBoolean("isopenlocation") ){
				if(supplierLocation == null){
					this.addErrorMessage(dataEntity,
							FormLang.supplierWareHouseOrgEnableLocation(entry.getInt("seq")));
				}
			}
			// The demand side is checked independently of the supplier side, so one row can
			// produce two errors.
			if(demandWarehouse != null && demandWarehouse.getBoolean("isopenlocation")){
				if(demandLocation == null){
					this.addErrorMessage(dataEntity,
							FormLang.demandWareHouseOrgEnableLocation(entry.getInt("seq")));
				}
			} 
		}
	}
}
