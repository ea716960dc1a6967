package kd.scmc.ism.business.func;

import kd.scmc.ism.model.match.entity.MatchArgs;

/**
 * 条件判断函数接口
 */

public interface IConditionFunction {

	// 函数Key
	String funcKey();

	// 执行判断, 返回判断结果
	boolean doExeucte(MatchArgs matchArgs);

}
