/*
 * Converts a re-priced couple entry's price into the settlement currency, adds the pricing rule's
 * percentage and fixed markups, and optionally converts it into the entry's own unit. Subclasses
 * call handlePrcie, which looks up the rate and quotation once and runs doPriceAddition for the
 * tax-inclusive and the tax-exclusive price. It stores both results on the couple entry model as
 * calculated prices, which later callers can read. setPrice and then handleGiftEntry read those
 * calculated prices, so they must run after both are set.
 */
package kd.scmc.ism.business.action.impl.pricing;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.business.action.AbstractSettleAction;
import kd.scmc.ism.business.helper.CurrencyHelper;
import kd.scmc.ism.common.consts.imconst.BigDecimalConstants;
import kd.scmc.ism.common.model.mapper.ExRateCacheMapper;
import kd.scmc.ism.common.model.mapper.MaterialUnitConvertMapper;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.ism.model.bill.impl.SettleBillEntryModel;
import kd.scmc.ism.model.bill.impl.SettleBillModel;

/**
 * <br>
 * 定价信息附加设置
 *
 */
public abstract class AbstractPriceAdditionAction extends AbstractSettleAction {
    /**
     * Returns without changing anything when the price currency is not a usable id, the settlement
     * currency is null or 0, or no exchange rate is found; only the last case is logged.
     */
    protected void handlePrcie(ExRateCacheMapper exRateService, Long settleCurrencyId, Date exrateDate, CoupleSettleBillEntriesModel cpEntryModel) {
        long priceCurrencyId = cpEntryModel.getPriceCurrencyId();
        if (!CommonUtils.idIsNotNull(priceCurrencyId) || settleCurrencyId == null || settleCurrencyId.equals(0L)) {
            return;
        }

        // The rate table comes from the source bill of the couple model, not from the bill that
        // receives the price.
        SettleBillModel srcbillModel = cpEntryModel.getBillModel().getSrcBillModel();
        long srcExRateTableId = srcbillModel.getExRateTableId();
        BigDecimal exRate = exRateService.getExRate(srcExRateTableId, priceCurrencyId, settleCurrencyId, exrateDate);
        String quotation = exRateService.getQuotation(srcExRateTableId, priceCurrencyId, settleCurrencyId, exrateDate);
        if (exRate == null) {
            log.info(String.format("分录【%s】取汇率失败。srcCur:%s,tgtCur:%s,extable:%s,exdate:%s.", cpEntryModel.getId(), priceCurrencyId, settleCurrencyId, srcExRateTableId,
                    exrateDate));
            return;
        }

        // A null re-price gives a null calculated price. That leaves the matching field untouched
        // in setPrice.
        cpEntryModel.setCalPriceWithTax(doPriceAddition(cpEntryModel, cpEntryModel.getRePriceWithTax(), exRate, quotation));
        cpEntryModel.setCalPrice(doPriceAddition(cpEntryModel, cpEntryModel.getRePrice(), exRate, quotation));
        setPrice(cpEntryModel);
        handleGiftEntry(cpEntryModel);
    }

    /**
     * Runs only when at least one calculated price is non-null and non-zero. Each entry flagged
     * "isgift" then gets a discount rate of 100. The discount type is "PERCENT" for the
     * ap_finapbill and ar_finarbill entity types and "A" for any other type.
     */
    private void handleGiftEntry(CoupleSettleBillEntriesModel cpEntryModel) {
        if ((cpEntryModel.getCalPrice() != null && BigDecimal.ZERO.compareTo(cpEntryModel.getCalPrice()) != 0)
                || (cpEntryModel.getCalPriceWithTax() != null && BigDecimal.ZERO.compareTo(cpEntryModel.getCalPriceWithTax()) != 0)) {
            for (SettleBillEntryModel entryModel : cpEntryModel.getModels()) {
                // An entry without an "isgift" value counts as not a gift.
                Boolean isGift = entryModel.getValueWithDef("isgift", Boolean.FALSE);
                if (!isGift) {
                    continue;
                }
                String billEntityType = entryModel.getBillEntityType();
                if ("ap_finapbill".equals(billEntityType) || "ar_finarbill".equals(billEntityType)) {
                    entryModel.setValue("discounttype", "PERCENT");
                } else {
                    entryModel.setValue("discounttype", "A");
                }
                entryModel.setValue("discountrate", BigDecimal.valueOf(100));
            }
            cpEntryModel.getModels();
        }
    }

    /**
     * Returns null for a null price. Otherwise it converts the price with the quotation and rate,
     * adds markups only when a rule entry exists and the entry is in pricing mode, and then
     * converts the unit. Example: converted 200 with addnratio 10 and addnfixedprice 5 gives 200 +
     * 200 × 10/100 + 5 = 225.
     */
    private BigDecimal doPriceAddition(CoupleSettleBillEntriesModel cpEntryModel, BigDecimal price, BigDecimal exRate, String quotation) {
        if (price == null) {
            return price;
        }
        BigDecimal rePrice = CurrencyHelper.exrateExchange(price, quotation, exRate);
        DynamicObject priceEntry = cpEntryModel.getPriceRuleEntryObj();
        if (priceEntry != null && cpEntryModel.isPricing()) {
            // Both markups are computed from the converted price before either is added, so the
            // percentage never applies to the fixed amount.
            List<BigDecimal> addDecimals = new ArrayList<>(2);
            // 加价比-百分比
            BigDecimal addnratio = priceEntry.getBigDecimal("addnratio");
            if (addnratio.compareTo(BigDecimal.ZERO) != 0) {
                // The percentage is divided by BigDecimalConstants.ONEHUNDRED to get a factor on
                // the converted price.
                addDecimals.add(rePrice.multiply(addnratio.divide(BigDecimalConstants.ONEHUNDRED)));
            }

            // 固定加价
            BigDecimal addnPrice = priceEntry.getBigDecimal("addnfixedprice");
            if (addnPrice.compareTo(BigDecimal.ZERO) != 0) {
                addDecimals.add(addnPrice);
            }

            for (BigDecimal addPrice : addDecimals) {
                rePrice = rePrice.add(addPrice);
            }
        }

        // Converts from the price unit set on the model by the caller to the entry's own "unit",
        // per material master id.
        if (cpEntryModel.isUnitConvert()) {
            MaterialUnitConvertMapper unitConvertMapper = getServiceContext().getService(MaterialUnitConvertMapper.class);
            Long matId = DynamicObjectUtil.getMaterialMasterId((DynamicObject) cpEntryModel.getValue("material"));
            Long unitId = DynamicObjectUtil.getPkValue((DynamicObject) cpEntryModel.getValue("unit"));
            rePrice = unitConvertMapper.getUnitConvert(matId, rePrice, cpEntryModel.getPriceUnit(), unitId);
        }
        return rePrice;
    }

    /**
     * Each entry whose bill has "istax" true gets the tax-inclusive price in "priceandtax". Every
     * other entry, including one where "istax" is missing, gets the tax-exclusive price in
     * "price".
     */
    private void setPrice(CoupleSettleBillEntriesModel cpEntryModel) {
        for (SettleBillEntryModel entryModel : cpEntryModel.getModels()) {
            SettleBillModel billModel = entryModel.getBillModel();
            Boolean isHasTax = billModel.getValueWithDef("istax", Boolean.FALSE);
            if (isHasTax) {
                BigDecimal rePriceTax = cpEntryModel.getCalPriceWithTax();
                if (rePriceTax != null) {
                    entryModel.setValue("priceandtax", rePriceTax);
                }
            } else {
                BigDecimal rePrice = cpEntryModel.getCalPrice();
                if (rePrice != null) {
                    entryModel.setValue("price", rePrice);
                }
            }
        }
    }
}
