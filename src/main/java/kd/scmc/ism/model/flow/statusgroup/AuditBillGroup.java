/*
 * Status group for code "C" whose forward step runs no operation and only returns a success tagged
 * "C" and "C", while its backward step runs "unaudit" in random order.
 */
package kd.scmc.ism.model.flow.statusgroup;

import kd.scmc.ism.common.result.BatchOpExecuteResult;
import kd.scmc.ism.model.flow.sequence.ISequenceExecutor;

public class AuditBillGroup extends AbstractStatusBillGroup {

	public AuditBillGroup() {
		super("C");
	}

	@Override
	public BatchOpExecuteResult positiveExecute(ISequenceExecutor execSequence) {
		BatchOpExecuteResult result = BatchOpExecuteResult.success(null);
		result.setOperaInfo("C", "C");
		return result;
	}

	@Override
	public BatchOpExecuteResult negativeExecute() {
		BatchOpExecuteResult result = batchCallOperate("unaudit");
		result.setOperaInfo("C", "A");
		return result;
	}

}
