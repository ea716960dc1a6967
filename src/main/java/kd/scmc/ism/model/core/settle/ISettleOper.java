/*
 * Contract for a settle step that takes a parsed SettleOperSplitter and returns its result.
 */
package kd.scmc.ism.model.core.settle;

import kd.scmc.ism.common.result.SettleOperResult;

public interface ISettleOper {

	SettleOperResult doSettleOper(SettleOperSplitter splitter);
}
