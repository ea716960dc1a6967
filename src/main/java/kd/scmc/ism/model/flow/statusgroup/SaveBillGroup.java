/*
 * Status group for code "A" whose forward step runs "submit" in the caller's order and tags "A"
 * and "B", while its backward step runs "delete" in random order.
 */
package kd.scmc.ism.model.flow.statusgroup;

import kd.scmc.ism.common.result.BatchOpExecuteResult;
import kd.scmc.ism.model.flow.sequence.ISequenceExecutor;

public class SaveBillGroup extends AbstractStatusBillGroup {

	public SaveBillGroup() {
		super("A");
	}

	@Override
	public BatchOpExecuteResult positiveExecute(ISequenceExecutor execSequence) {
		BatchOpExecuteResult result = batchCallOperate("submit", execSequence);
		result.setOperaInfo("A", "B");
		return result;
	}

	@Override
	public BatchOpExecuteResult negativeExecute() {
		BatchOpExecuteResult result = batchCallOperate("delete");
		result.setOperaInfo("A", "DELETE");
		return result;
	}

}
