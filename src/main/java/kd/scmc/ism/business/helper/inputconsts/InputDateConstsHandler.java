/*
 * Date handler that keeps only the date part, "yyyy-MM-dd", in the display text while still
 * storing epoch milliseconds. It reuses the parent's form, and its own prefix routes its
 * callbacks.
 */
package kd.scmc.ism.business.helper.inputconsts;

import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.form.events.ClosedCallBackEvent;
import kd.scmc.ism.common.model.args.InputConstsResult;

/**
 * 日期输入处理器
 * 
 * 
 */
public class InputDateConstsHandler extends InputCommonConstsHandler {

	public static final String CALL_BACK_PREFIX = "selectDateConstsCB";
	
	@Override
	public String getPrefixKey() {
		return CALL_BACK_PREFIX;
	}

	@Override
	protected InputConstsResult buildResultInfo(ClosedCallBackEvent e) {
		Object returnData = e.getReturnData();
		if (returnData instanceof Date) {
			Date date = (Date) returnData;
			String formatTime = new SimpleDateFormat("yyyy-MM-dd").format(date);
			return new InputConstsResult(formatTime, date.getTime());
		}
		
		// Non-date returns fall back to the parent's conversion by type.
		return super.buildResultInfo(e);
	}
}
