/*
 * Turns the failures already recorded on a splitter into a settle result. The settle and unsettle
 * entry points both pass their splitter to one shared routine. That routine copies each failed
 * bill id, with its error codes, into a new SettleOperResult. No settling is done here.
 */
package kd.scmc.ism.model.core.impl;

import java.util.List;
import java.util.Map;

import kd.bos.exception.ErrorCode;
import kd.scmc.ism.common.result.SettleOperResult;
import kd.scmc.ism.model.core.AbstractBizOperSplitter;
import kd.scmc.ism.model.core.settle.ISettleOper;
import kd.scmc.ism.model.core.settle.SettleOperSplitter;
import kd.scmc.ism.model.core.unsettle.IUnSettleOper;
import kd.scmc.ism.model.core.unsettle.UnSettleOperSplitter;

public class SettleOperFailInfoHandle	implements ISettleOper,IUnSettleOper{

	@Override
	public SettleOperResult doSettleOper(UnSettleOperSplitter splitter) {
		return addFailInfo(splitter);
	}

	@Override
	public SettleOperResult doSettleOper(SettleOperSplitter splitter) {
		return addFailInfo(splitter);
	}
	
	private SettleOperResult addFailInfo(AbstractBizOperSplitter splitter) {
		SettleOperResult result=new SettleOperResult();
		Map<Long, List<ErrorCode>> failIdAndReason = splitter.getFailIdAndReason();
		// An empty failure map yields a result with no fail info.
		for(Map.Entry<Long, List<ErrorCode>> entry:failIdAndReason.entrySet()){
			result.addFailInfo(entry.getKey(), entry.getValue());
		}
		return result;
	}
}
