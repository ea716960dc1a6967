/*
 * Builds ordered lists of settlement steps for different entry points, and the processor runs each
 * list in that order. Later steps read what earlier steps left in the shared request context.
 * Larger flows are composed from smaller ones: buildSettleActions extends getGenAndPriceActions,
 * which combines buildPreMatchActions and getPriceActions, and buildBillPricingActions reuses
 * buildPricingActions. Each call creates fresh action instances, so lists from separate calls
 * share no action objects.
 */
package kd.scmc.ism.business.action;

import java.util.ArrayList;
import java.util.List;

import kd.scmc.ism.business.action.impl.BillOperExecuteAction;
import kd.scmc.ism.business.action.impl.BillOperRedoAction;
import kd.scmc.ism.business.action.impl.BizFlowExecuteAction;
import kd.scmc.ism.business.action.impl.GenerateSettleBillAction;
import kd.scmc.ism.business.action.impl.GeneratedBillRecalAction;
import kd.scmc.ism.business.action.impl.check.SettleJudgeCheckAction;
import kd.scmc.ism.business.action.impl.match.BuildSelfCoupleBillAction;
import kd.scmc.ism.business.action.impl.match.BuildSrcBillModelAction;
import kd.scmc.ism.business.action.impl.match.DynaObjJudgeMatchAction;
import kd.scmc.ism.business.action.impl.match.JudgeAndBizDirectAction;
import kd.scmc.ism.business.action.impl.match.RelationMatchAction;
import kd.scmc.ism.business.action.impl.param.SettleParamMatchAction;
import kd.scmc.ism.business.action.impl.param.SettleParamValueSetAction;
import kd.scmc.ism.business.action.impl.pricing.CoupleBillPricingAction;
import kd.scmc.ism.business.action.impl.pricing.PathPricingAction;
import kd.scmc.ism.business.action.impl.pricing.PriceRuleMatchAction;
import kd.scmc.ism.business.action.impl.pricing.PricingValueWriteBackAction;
import kd.scmc.ism.business.action.impl.pricing.SettlePricingAction;
import kd.scmc.ism.business.action.impl.pricing.ValueWriteBackAction;
import kd.scmc.ism.business.action.impl.vali.SettleJudgeAction;
import kd.scmc.ism.business.action.impl.vali.ValidateSettleAction;

/**
 * 组织间结算操作-工厂类
 * 
 *
 */
public class SettleActionFactory {

	/**
	 * 生成预处理操作
	 * @return
	 */
	public static List<AbstractSettleAction> buildPreMatchActions() {
		List<AbstractSettleAction> actions = new ArrayList<>(16);
		//结算判断和业务方向判断
		actions.add(new JudgeAndBizDirectAction());
		//源单模型生成
		actions.add(new BuildSrcBillModelAction());
		//单据关联关系匹配
		actions.add(new RelationMatchAction());
		//参数识别
		actions.add(new SettleParamMatchAction());
		return actions;
	}

	/**
	 * 算价操作
	 * @return
	 */
	public static List<AbstractSettleAction> getPriceActions() {
		List<AbstractSettleAction> actions = new ArrayList<>(16);
		//同源成对单据定价
		actions.add(new CoupleBillPricingAction());
		//价格规则匹配
		actions.add(new PriceRuleMatchAction());
		//进行算价
		actions.add(new SettlePricingAction());
		//回写定价相关值
		actions.add(new ValueWriteBackAction());
		//组织间结算价格路径定价
		actions.add(new PathPricingAction());
		return actions;
	}

	/**
	 * 单据生成并进行算价
	 * 
	 * @return
	 */
	public static List<AbstractSettleAction> getGenAndPriceActions() {
		List<AbstractSettleAction> actions = new ArrayList<>(16);
		// The four pre-match steps run before bill generation, so this list holds 4 + 2 + 5 = 11
		// steps.
		actions.addAll(buildPreMatchActions());
		//生成结算单据
		actions.add(new GenerateSettleBillAction());
		//结算参数赋值
		actions.add(new SettleParamValueSetAction());
		//执行算价
		actions.addAll(getPriceActions());
		return actions;
	}

	/**
	 * 结算单据生成、算价、单据操作及业务流执行
	 * @return
	 */
	public static List<AbstractSettleAction> buildSettleActions() {
		List<AbstractSettleAction> actions = new ArrayList<>(16);
		// Recalculation, bill operations and the business flow follow the 11 generate-and-price
		// steps, giving 14 steps with BizFlowExecuteAction last.
		actions.addAll(getGenAndPriceActions());
		//金额、含税金额重算
		actions.add(new GeneratedBillRecalAction());
		//生成之后单据操作
		actions.add(new BillOperExecuteAction());
		// 执行业务流
		actions.add(new BizFlowExecuteAction());
		return actions;
	}

	/**
	 * 重新生成
	 * @return
	 */
	public static List<AbstractSettleAction> buildRedoActions() {
		// Redo has no generation or pricing steps. It only operates on bills already in the
		// request context and then runs the same business flow step that ends buildSettleActions.
		List<AbstractSettleAction> actions = new ArrayList<>(16);
		//生成之后单据操作
		actions.add(new BillOperRedoAction());
		actions.add(new BizFlowExecuteAction());
		return actions;
	}

	/**
	 * 结算校验操作
	 * @return
	 */
	public static List<AbstractSettleAction> buildCheckSettleActions() {
		// RelationMatchAction also appears in buildPreMatchActions, but here it follows a
		// settlement-switch check instead of the judge-and-direction step.
		List<AbstractSettleAction> actions = new ArrayList<>(3);
		//单据结算开关判断
		actions.add(new SettleJudgeCheckAction());
		//单据关联关系匹配
		actions.add(new RelationMatchAction());
		return actions;
	}

	/**
	 * 结算可行性校验操作
	 * 
	 * @return
	 */
	public static List<AbstractSettleAction> buildValidateSettleActions() {
		List<AbstractSettleAction> actions = new ArrayList<>(3);
		//单据结算开关判断
		actions.add(new SettleJudgeAction());
		//源单模型生成
		actions.add(new BuildSrcBillModelAction());
		//核验结算操作
		actions.add(new ValidateSettleAction());
		return actions;
	}

	/**
	 * 单据定价操作
	 * 
	 * @return
	 */
	public static List<AbstractSettleAction> buildBillPricingActions() {
		// The couple bill is built from the object itself rather than matched, and then the four
		// shared pricing steps run, giving 2 + 4 = 6 steps.
		List<AbstractSettleAction> actions = new ArrayList<>(16);
		//动态对象判断匹配
		actions.add(new DynaObjJudgeMatchAction());
		//构建自身同源成对单据
		actions.add(new BuildSelfCoupleBillAction());
		//定价
		actions.addAll(buildPricingActions());
		return actions;
	}

	/**
	 * Compared with getPriceActions, this list writes back through PricingValueWriteBackAction,
	 * adds GeneratedBillRecalAction, and has no couple-bill or path pricing step.
	 */
	public static List<AbstractSettleAction> buildPricingActions() {
		List<AbstractSettleAction> actions = new ArrayList<>(16);
		//价格规则匹配
		actions.add(new PriceRuleMatchAction());
		//进行算价
		actions.add(new SettlePricingAction());
		//回写定价相关字段值
		actions.add(new PricingValueWriteBackAction());
		//金额、含税金额重算
		actions.add(new GeneratedBillRecalAction());
		return actions;
	}
}
