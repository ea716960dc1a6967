/*
 * One unsettle step: takes the parsed splitter, returns that step's outcome.
 */
package kd.scmc.ism.model.core.unsettle;

import kd.scmc.ism.common.result.SettleOperResult;

/**
 * @Description 反结算操作接口
 */
public interface IUnSettleOper {

	public SettleOperResult doSettleOper(UnSettleOperSplitter splitter);

}
