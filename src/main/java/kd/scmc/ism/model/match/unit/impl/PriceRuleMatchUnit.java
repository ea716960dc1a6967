/*
 * Decides whether a price rule result row applies to a bill by checking the bill's business time
 * against the row's start and end effective dates, with the comparison itself done by
 * MatchConditionHelper.isOnEffective.
 */
package kd.scmc.ism.model.match.unit.impl;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.business.helper.MatchConditionHelper;
import kd.scmc.ism.model.bill.ISettleBillModel;
import kd.scmc.ism.model.match.entity.MatchArgs;
import kd.scmc.ism.model.match.unit.AbstractMatchUnit;

public class PriceRuleMatchUnit extends AbstractMatchUnit {

	public PriceRuleMatchUnit(DynamicObject resultObject) {
		super(resultObject);
	}

	@Override
	public boolean isMatch(MatchArgs args) {
		
		Date startDate = getResultObject().getDate("starteffectivedate");
		Date endDate = getResultObject().getDate("endeffectivedate");
		// bizTime stays null when the match args carry no bill model, so the helper decides how a
		// missing business time is judged.
		Date bizTime = null;
		ISettleBillModel billModel = args.getBillModel();
		if(billModel != null) {
			bizTime = (Date) args.getBillModel().getValue("biztime");
		}
		return MatchConditionHelper.isOnEffective(bizTime, startDate, endDate);
	}
	
}
