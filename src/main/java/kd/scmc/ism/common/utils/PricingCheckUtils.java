/*
 * Validates and fetches the source order, or one of its entries, for settlement pricing. At the
 * first failed check it throws a KDBizException with a specific message. getSourceOrderEntry
 * checks the entry id first. It then reuses getSourceOrder for the header checks and looks the
 * entry up on the returned bill model.
 */
package kd.scmc.ism.common.utils;

import kd.bos.exception.KDBizException;
import kd.scmc.ism.common.model.assist.MainBillAssistant;
import kd.scmc.ism.lang.PricingLang;
import kd.scmc.ism.model.bill.impl.SettleBillEntryModel;
import kd.scmc.ism.model.bill.impl.SettleBillModel;

/**
 * 用于ISM结算成本，结算价格的源单校验
 *
 */
public class PricingCheckUtils {

    public static SettleBillEntryModel getSourceOrderEntry(MainBillAssistant billAssist, String mainbillentity, Long mianbillId,
            Long mianEntryId) throws KDBizException {
        // The entry id is checked before anything is loaded, so a missing id fails fast.
        if (CommonUtils.idIsNull(mianEntryId))
            throw new KDBizException(PricingLang.noSrcOrderEntry());

        SettleBillModel mainBillObj = getSourceOrder(billAssist, mainbillentity, mianbillId);
        
        SettleBillEntryModel mainEntryModel = mainBillObj.getEntryModel(mianEntryId);
        if (mainEntryModel == null)
            throw new KDBizException(PricingLang.srcOrderEntryIsNotExist());
        return mainEntryModel;
    }
    
    public static SettleBillModel getSourceOrder(MainBillAssistant billAssist, String mainbillentity, Long mianbillId)
            throws KDBizException {

        if (CommonUtils.idIsNull(mianbillId))
            throw new KDBizException(PricingLang.noSrcOrder());
        // The source entity must be listed in the assistant's bill configuration before any bill
        // is loaded.
        if (!billAssist.getBillCfg().getBillEntitys().contains(mainbillentity))
            throw new KDBizException(PricingLang.srcOrderNoConfigSettleMap(mainbillentity));

        // The null check below covers an id that passes the checks but matches no bill.
        SettleBillModel mainBillObj = billAssist.getMainBillObj(mainbillentity, mianbillId);
        if (mainBillObj == null)
            throw new KDBizException(PricingLang.srcOrderIsNotExist());
        return mainBillObj;
    }
}
