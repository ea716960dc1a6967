/*
 * Asks the general-ledger AccountingSysService whether two organisations cross legal persons, logs
 * the reply, and has subclasses turn that reply into a boolean through checkResult. The supplier
 * and demand org ids come from the match arguments' additional info. They are sent as one list,
 * supplier first, then demand.
 */
package kd.scmc.ism.business.func.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.scmc.ism.business.func.IConditionFunction;
import kd.scmc.ism.model.match.entity.MatchArgs;

/**
 * 法人处理逻辑抽象类
 */

public abstract class AbstractLegalPersonFunc implements IConditionFunction {

	protected static final Log log = LogFactory.getLog(AbstractLegalPersonFunc.class);

	@Override
	public boolean doExeucte(MatchArgs matchArgs) {

		Map<String, Object> additonInfo = matchArgs.getAdditonInfo();
		List<Long> orgIds = new ArrayList<>(2);
		orgIds.add((Long) additonInfo.get("supplier"));
		orgIds.add((Long) additonInfo.get("demand"));

		// The service reply is treated as a map; subclasses read its issucces and code entries.
		@SuppressWarnings("unchecked")
		Map<String, Object> checkLegalPerson = (Map<String, Object>) DispatchServiceHelper.invokeBizService("fi", "gl",
				"AccountingSysService", "checkBizOrgsIsAcrossLegal", new Object[] { orgIds });

		log.info("组织间结算:" + getClass().getSimpleName() + "组织" + orgIds + ",跨法人判断：" + checkLegalPerson);

		return checkResult(checkLegalPerson);
	}

	// 判断条件返回结果
	protected abstract boolean checkResult(Map<String, Object> checkLegalPerson);

}
