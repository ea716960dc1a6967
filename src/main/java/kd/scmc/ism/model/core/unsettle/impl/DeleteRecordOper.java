/*
 * Clears settle log rows for source bills whose log recorded no generated bills. The rows matched
 * are those whose sourceid is in the splitter's noGenIds and whose createstatus is "U". The
 * returned result is always empty.
 */
package kd.scmc.ism.model.core.unsettle.impl;

import java.util.Set;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.scmc.ism.common.result.SettleOperResult;
import kd.scmc.ism.model.core.unsettle.IUnSettleOper;
import kd.scmc.ism.model.core.unsettle.UnSettleOperSplitter;

/**
 * @Description 删除日志记录
 */
public class DeleteRecordOper implements IUnSettleOper {

	@Override
	public SettleOperResult doSettleOper(UnSettleOperSplitter splitter) {
		Set<Long> noGenIds = splitter.getNoGenIds();
		// The delete is skipped entirely when no such ids exist.
		if (!noGenIds.isEmpty()) {
			DeleteServiceHelper.delete("ism_settlelog",
					new QFilter("sourceid", "in", noGenIds)
							.and("createstatus", "=", "U").toArray());
		}
		return new SettleOperResult();
	}

}
