/*
 * Sets each coupled settlement bill's exchange-rate date from a date field, named by the
 * constructor's key, on the bill's source business bill. handlePricing shifts that date by the
 * inherited N-day offset through getExRateDate and stores the result on the model. A bill with no
 * source bill, or with an empty field, is logged as a failure and skipped. The returned set holds
 * the ids of the bills that received a date.
 */
package kd.scmc.ism.common.model.pricing.impl.exratedate;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.log.PricingLogHandler;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillsModel;
import kd.scmc.ism.model.bill.impl.SettleBillModel;

/**
 * 指定单据日期字段取汇率日期
 */
public class BillFieldExrateDatePricing extends AbstractExrateDatePricing {

	/**
	 * Key of the source-bill field read in handlePricing; the constructor sets it once.
	 */
	private String fieldKey;

	public BillFieldExrateDatePricing(ISMServiceContext service, String fieldKey) {
		super(service);
		this.fieldKey = fieldKey;
	}

	/**
	 * 计价处理-汇率日期
	 * 
	 * @param pricingkey  计价活动key
	 * @param models      结算单模型
	 * @param context     结算上下文环境
	 * @return 成功处理的结算单id集合
	 */
	@Override
	public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillsModel> models,
			ISMRequestContext context) {
		PricingLogHandler logHandler = context.getPricingLogHandler();

		Set<Long> ids = new HashSet<>(models.size());
		for (CoupleSettleBillsModel model : models) {
			long billId = model.getId();
			SettleBillModel srcBillObj = model.getSrcBillModel();
			if (srcBillObj == null) {
				String failReason = ResManager.loadKDString("来源业务单据不存在。", "BizBillNotExist", "scmc-ism-form");
				logFailInfo(logHandler, billId, pricingkey, failReason);
				continue;
			}

			// 取日期字段
			Object dateObj = srcBillObj.getValue(this.fieldKey);
			if (dateObj == null) {
				String failReason = ResManager.loadKDString("来源单据对应字段“%s”的值为空。", "SourceBillFieldValueIsNull", "scmc-ism-form");
				logHandler.logFailInfo("exrate", billId, pricingkey, String.format(failReason, fieldKey));
				continue;
			}

			// Only a Date value is used; a non-null value of any other type leaves the bill
			// without a rate date and out of the returned ids, and nothing is logged for it.
			if (dateObj instanceof Date) {
				Date date = (Date) dateObj;

				// 取N天
				int n = getNDay(model);

				// 计算结果日期
				Date rateDate = getExRateDate(date, n);

				// 结果日期对应
				model.setExRateDate(rateDate);

				logHandler.logSuccessInfo("exrate", billId, pricingkey, date);
				ids.add(billId);
			}
		}

		return ids;
	}

}
