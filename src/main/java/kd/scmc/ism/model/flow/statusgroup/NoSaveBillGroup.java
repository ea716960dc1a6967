/*
 * Status group for code "NOSAVE" whose forward step runs "save" in the caller's order and tags
 * "NOSAVE" and "A", while its backward step runs nothing and tags "NOSAVE" and "DELETE".
 */
package kd.scmc.ism.model.flow.statusgroup;

import kd.scmc.ism.common.result.BatchOpExecuteResult;
import kd.scmc.ism.model.flow.sequence.ISequenceExecutor;

public class NoSaveBillGroup extends AbstractStatusBillGroup {

	public NoSaveBillGroup() {
		super("NOSAVE");
	}

	@Override
	public BatchOpExecuteResult positiveExecute(ISequenceExecutor execSequence) {
		BatchOpExecuteResult result = batchCallOperate("save", execSequence);
		result.setOperaInfo("NOSAVE", "A");
		return result;
	}

	@Override
	public BatchOpExecuteResult negativeExecute() {
		BatchOpExecuteResult result = BatchOpExecuteResult.success(null);
		result.setOperaInfo("NOSAVE", "DELETE");
		return result;
	}

}
