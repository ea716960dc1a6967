/*
 * Base for path pricing, where an entry is linked to the matching entry on a neighbouring
 * settlement bill along the source bill's settlement path. Subclasses choose that neighbour by
 * scanning the source bill's data log in getPreBillId. getPrePriceModel then finds the coupled
 * bill that contains that id among the request's supply and demand bills, and takes its entry for
 * the same source entry. Each resolved pair is recorded on the request context.
 */
package kd.scmc.ism.common.model.pricing.impl.price;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.log.PricingLogHandler;
import kd.scmc.ism.common.model.log.SettleLogHandler;
import kd.scmc.ism.lang.PricingLang;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillsModel;
import kd.scmc.ism.model.bill.impl.SettleBillEntryModel;

public abstract class AbstractPathPricePricing extends AbstractPricePricing {

	public AbstractPathPricePricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	@Override
	public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillEntriesModel> models,
			ISMRequestContext context) {
		Set<Long> ids = new HashSet<>(16);
		for (CoupleSettleBillEntriesModel cpEntryModel : models) {
			CoupleSettleBillEntriesModel preCpBillModel = getPrePriceModel(pricingkey, context, cpEntryModel);
			if (preCpBillModel == null) {
				// 失败原因已在getPrePriceModel中记录
				continue;
			}
			// Records the neighbour and current entry as a pair in the context's path-price
			// collection; the entry itself gets zero prices, currency 0 and unit 0, and counts as
			// a success.
			context.getPathPrirce().add(preCpBillModel, cpEntryModel);
			
			//路径取价，先设置成0
			setPriceAndLog(BigDecimal.ZERO, BigDecimal.ZERO, 0,cpEntryModel, context.getPricingLogHandler(), pricingkey);
			ids.add(cpEntryModel.getId());
		}
		return ids;
	}

	/**
	 * Returns the neighbour entry, or null after logging a failure reason: no source entry, no
	 * neighbour bill id in the log, no coupled bill containing that id, or no matching entry on
	 * it.
	 */
	protected CoupleSettleBillEntriesModel getPrePriceModel(String pricingkey, ISMRequestContext context,
			CoupleSettleBillEntriesModel cpEntryModel) {
		PricingLogHandler logHandler = context.getPricingLogHandler();

		SettleBillEntryModel srcEntryModel = cpEntryModel.getSrcBillModel();
		if (srcEntryModel == null) {
			logFailInfo(logHandler, cpEntryModel.getId(), pricingkey, PricingLang.noSrcEntry());
			return null;
		}

		long srcBillId = srcEntryModel.getBillModel().getId();
		// The data log is looked up by the id of the bill that owns the source entry, not by the
		// coupled bill's id.
		SettleLogHandler settleLogHandler = context.getAllLogs().get(srcBillId);
		DynamicObjectCollection dataLogInfo = settleLogHandler.getDataLogInfo();
		Long preBillId = getPreBillId(cpEntryModel, dataLogInfo);
		if (preBillId == null) {
			logFailInfo(logHandler, cpEntryModel.getId(), pricingkey, getFailReason());
			return null;
		}

		// 取第一张包含该单据的结算单
		for (CoupleSettleBillsModel cpModel : context.getSupDemBillInfos()) {
			// Scans in list order and stops at the first coupled bill that contains the neighbour
			// id, so any later bill containing it is not consulted.
			if (cpModel.isContain(preBillId)) {
				// This may return null when that bill has no entry for this source entry. The
				// failure is logged here, so the caller skips the entry without logging again.
				CoupleSettleBillEntriesModel preEntryModel = cpModel.getEntryBySrcEntryId(srcEntryModel.getId());
				if (preEntryModel == null) {
					logFailInfo(logHandler, cpEntryModel.getId(), pricingkey, getFailReason());
				}
				return preEntryModel;
			}
		}
		logFailInfo(logHandler, cpEntryModel.getId(), pricingkey, PricingLang.preBillNotExist());
		return null;
	}

	/**
	 * Reason logged when the subclass finds no neighbour bill id, or when the neighbour bill has
	 * no matching entry.
	 */
	protected abstract String getFailReason();

	protected abstract Long getPreBillId(CoupleSettleBillEntriesModel cpEntryModel,
			DynamicObjectCollection dataLogInfo);

}
