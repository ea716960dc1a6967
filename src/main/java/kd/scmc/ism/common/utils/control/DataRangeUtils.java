package kd.scmc.ism.common.utils.control;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

import kd.bos.entity.datamodel.IDataModel;

/**
 * 日期范围控件的工具类
 */
public class DataRangeUtils {

	/**
	 * Fills a date range on the page with the last month: the start is the same day one month
	 * before today, the end is today (both as days, without time).
	 */
	public static void setOneMonth(IDataModel model, String fromKey, String toKey) {
		Date today = DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH);
		model.setValue(fromKey, DateUtils.addMonths(today, -1));
		model.setValue(toKey, today);
	}

}
