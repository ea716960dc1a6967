/*
 * Holds the condition functions for settlement judgement, keyed by their funcKey, and runs one by
 * key. create is the only way to obtain an instance, and it registers both legal-person functions
 * before returning. doExeucte never throws: an unknown key or an exception raised by the function
 * is logged and answered with false.
 */
package kd.scmc.ism.business.func;

import java.util.HashMap;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.ExceptionUtils;
import kd.scmc.ism.business.func.impl.DifferentLegalPersonCFunc;
import kd.scmc.ism.business.func.impl.SameLegalPersonCFunc;
import kd.scmc.ism.model.match.entity.MatchArgs;

/**
 * 组织间结算条件判断函数实现管理器
 */

public class ConditionFunctionManager {

	public static final Log log = LogFactory.getLog(ConditionFunctionManager.class);

	/**
	 * Keyed by funcKey; registering a second function under the same key replaces the first.
	 */
	private Map<String, IConditionFunction> loadedFunctios = new HashMap<>(16);

	private ConditionFunctionManager() {
	}

	public static ConditionFunctionManager create() {
		ConditionFunctionManager manager = new ConditionFunctionManager();
		manager.loadPreinFunction();
		return manager;
	}

	public boolean doExeucte(MatchArgs args, String functionKey) {
		IConditionFunction function = this.loadedFunctios.get(functionKey);
		if(function == null) {
			log.error("组织间结算条件判断函数未加载到对应实现："+functionKey);
			return false;
		}

		try {
			return function.doExeucte(args);
		} catch (Exception e) {
			log.error("组织间结算条件判断函数错误："+ExceptionUtils.getExceptionStackTraceMessage(e));
		}
		return false;
	}

	// 加载预设的函数实现
	private void loadPreinFunction() {
		this.addFucntion(new SameLegalPersonCFunc());
		this.addFucntion(new DifferentLegalPersonCFunc());
	}

	private void addFucntion(IConditionFunction function) {
		loadedFunctios.put(function.funcKey(), function);
	}

}
