/*
 * Status group for code "B" whose forward step runs "audit" in the caller's order and tags "B" and
 * "C", while its backward step runs "unsubmit" in random order.
 */
package kd.scmc.ism.model.flow.statusgroup;

import kd.scmc.ism.common.result.BatchOpExecuteResult;
import kd.scmc.ism.model.flow.sequence.ISequenceExecutor;

public class SubmitBillGroup extends AbstractStatusBillGroup {

	public SubmitBillGroup() {
		super("B");
	}

	@Override
	public BatchOpExecuteResult positiveExecute(ISequenceExecutor execSequence) {
		BatchOpExecuteResult result = batchCallOperate("audit", execSequence);
		result.setOperaInfo("B", "C");
		return result;
	}

	@Override
	public BatchOpExecuteResult negativeExecute() {
		BatchOpExecuteResult result = batchCallOperate("unsubmit");
		result.setOperaInfo("B", "A");
		return result;
	}

}
