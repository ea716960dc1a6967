/*
 * Match unit for a bill generation plan: it decides whether a source bill fits the plan and then
 * generates the target bill. A match needs three things: the bill's entity type must equal the
 * plan's source bill type, the plan's filter condition must pass, and the plan's named function,
 * if any, must return true through the function manager. doGenerate runs the plan's generator and
 * stamps the target bill type and business flow on the result. It then fills in the bill ID and a
 * placeholder bill number, checks base quantities for purchase-in source bills and applies the
 * field reset rule. The generator and reset handler are created on first use and cached on the
 * unit.
 */
package kd.scmc.ism.model.match.unit.impl;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.botp.CRCondition;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.formula.BOSExpression;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.ExceptionUtils;
import kd.scmc.ism.business.func.ConditionFunctionManager;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.args.GenerateBillArgs;
import kd.scmc.ism.common.model.args.GenerateResult;
import kd.scmc.ism.common.model.billgenerator.BillGenerator;
import kd.scmc.ism.common.model.billgenerator.GeneratorFactory;
import kd.scmc.ism.common.model.handler.BillFieldResetRuleHandler;
import kd.scmc.ism.common.model.mapper.DynamicObjectCacheMapper;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.common.utils.IsmStringUtils;
import kd.scmc.ism.model.bill.ISettleBillModel;
import kd.scmc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.ism.model.match.entity.MatchArgs;

/**
 * 
 * 生成方案处理维度，附带过滤条件
 */
public class GeneratePlanMatchUnit extends AbstractExpressionUnit {
	public static final Log log = LogFactory.getLog(GeneratePlanMatchUnit.class);

	/**
	 * build sets this before calling initCondition, because initCondition needs it to load the
	 * source entity's metadata.
	 */
	private String sourceEntityType = null;
	private ConditionFunctionManager funcManager;
	private BillGenerator generator;
	private BillFieldResetRuleHandler brhandler;

	protected GeneratePlanMatchUnit(DynamicObject resultObject) {
		super(resultObject);
	}

	/**
	 * Create units through build; the constructor alone leaves the source type and the condition
	 * unset.
	 */
	public static GeneratePlanMatchUnit build(DynamicObject resultObject) {
		GeneratePlanMatchUnit unit = new GeneratePlanMatchUnit(resultObject);
		DynamicObject sourceEntityObj = resultObject.getDynamicObject("sourcebilltype");
		unit.sourceEntityType = sourceEntityObj.getString("number");
		unit.initCondition();
		return unit;
	}

	private void initCondition() {
		String conditionStrs = getResultObject().getString("condtionstr_tag");
		if (StringUtils.isEmpty(conditionStrs)) {
			return;
		}
		// The condition text is JSON for a CRCondition. Its filter is turned into a script against
		// the source entity's metadata, and only the first script element is used as the
		// expression.
		CRCondition condition = SerializationUtils.fromJsonString(conditionStrs, CRCondition.class);
		FilterBuilder fb = new FilterBuilder(EntityMetadataCache.getDataEntityType(this.sourceEntityType),
				condition.getFilterCondition());
		String[] script = fb.buildFilterScript();
		BOSExpression expression = new BOSExpression(script[0]);
		setExpr(expression);
	}

	@Override
	public boolean isMatch(MatchArgs args) {
		// The order matters. The cheap source-type check runs first and the plan function runs
		// last. setFuncManager must be called before matching a plan that names a function.
		return checkSrcBill(args) && super.isMatch(args) && doFunctionExeucte(args);
	}

	private boolean checkSrcBill(MatchArgs args) {
		ISettleBillModel billModel = args.getBillModel();
		// Without a bill model there is nothing to compare, so the plan does not match.
		if (billModel == null) {
			return false;
		}
		return billModel.getBillEntityType().equals(this.sourceEntityType);
	}

	private boolean doFunctionExeucte(MatchArgs args) {
		String function = getResultObject().getString("function");
		if (StringUtils.isEmpty(function)) {
			return true;
		}
		return funcManager.doExeucte(args, function);
	}

	public String getTargetBillType() {
		DynamicObject targetType = getResultObject().getDynamicObject("targetbilltype");
		return targetType.getString("number");
	}

	public GenerateResult doGenerate(GenerateBillArgs genArgs, ISMServiceContext serviceContext) {
		BillGenerator generator = getGenerator(serviceContext);
		GenerateResult result = null;
		// Any exception from the generator becomes a failed result with the stack trace appended,
		// so generation errors are never thrown out of doGenerate.
		try {
			result = generator.generateBill(serviceContext, genArgs);
		} catch (Exception e) {
			result = GenerateResult.createFailResult(IsmStringUtils.append(
					ResManager.loadKDString("生成失败：", "GenerateFail", "scmc-ism-form"),
					ExceptionUtils.getExceptionStackTraceMessage(e)));
		}
		// The target bill type is set on every result, whether it failed or not. The business flow
		// is set only on success.
		result.setBillType(getTargetBillType());
		SettleBillModel billModel = result.getBill();
		if (!result.isSuccess()) {
			return result;
		}
		result.setBizFlow(getResultObject().getDynamicObject("bizflow"));
		DynamicObject bill = billModel.getObj();
		DynamicObjectUtil.setBillId(bill, billModel.getEntryKeyField());
		String billno = bill.getString("billno");
		// A bill without a number is given "*" followed by the value from getCodeNumber.
		if (StringUtils.isEmpty(billno)) {
			bill.set("billno", "*" + DynamicObjectUtil.getCodeNumber(bill));
		}

		/* 源单为采购入库类单据时，校验源单与生成单据的基本数量是否一致 */
		String billNumber = genArgs.getSourceBillType();
		// Only the two purchase-in source types are checked. A quantity mismatch, or an error
		// during the check, sets a fail reason and returns at once, which skips the field reset.
		if ("im_purinbill".equals(billNumber) || "im_ospurinbill".equals(billNumber)) {
			try {
				boolean validate = this.baseQtyValidate(genArgs.getModel().getObj(), bill);
				if (!validate) {
					String msg = ResManager.loadKDString("组织间结算生成虚单失败，源单和虚单的基本数量不一致。", "GeneratePlanMatchUnit_0",
							"scmc-ism-form");
					result.setFailReason(msg);
					return result;
				}
			} catch (Exception e) {
				result.setFailReason(IsmStringUtils.append(
						ResManager.loadKDString("实单和虚单基本数量校验失败。：", "GeneratePlanMatchUnit_1", "scmc-ism-form"),
						ExceptionUtils.getExceptionStackTraceMessage(e)));
				return result;
			}
		}

		// A plan without a reset rule yields a null handler and skips this step. A reset error is
		// reported as a fail reason rather than thrown.
		BillFieldResetRuleHandler rstHandler = getRstHandler(serviceContext);
		if (rstHandler != null) {
			try {
				rstHandler.resetBillField(bill);
			} catch (Exception e) {
				result.setFailReason(IsmStringUtils.append(
						ResManager.loadKDString("重置失败：", "ResetRuleFail", "scmc-ism-form"),
						ExceptionUtils.getExceptionStackTraceMessage(e)));
				return result;
			}
		}
		return result;
	}

	/* 基本单位相同时，校验源单分录与生成单据对应分录的基本数量是否一致 */
	private boolean baseQtyValidate(DynamicObject srcBill, DynamicObject generateBill) {
		// Each source entry is paired with the first generated entry whose srcbillentryid equals
		// the source entry's primary key.
		DynamicObjectCollection srcBillEntryCol = srcBill.getDynamicObjectCollection("billentry");
		DynamicObjectCollection generateBillEntryCol = generateBill.getDynamicObjectCollection("billentry");

		for (int i = 0; i < srcBillEntryCol.size(); i++) {

			DynamicObject srcBillEntry = srcBillEntryCol.get(i);
			Object srcPkValue = srcBillEntry.getPkValue();
			Object srcBaseUnit = srcBillEntry.getDynamicObject("baseunit").getPkValue();
			BigDecimal srcBaseQty = srcBillEntry.getBigDecimal("baseqty").abs();

			Object genBaseUnit = null;
			BigDecimal genBaseQty = null;

			for (DynamicObject genBillEntry : generateBillEntryCol) {
				Object srcBillEntryId = genBillEntry.get("srcbillentryid");
				if (srcPkValue.equals(srcBillEntryId)) {
					genBaseUnit = genBillEntry.getDynamicObject("baseunit").getPkValue();
					genBaseQty = genBillEntry.getBigDecimal("baseqty").abs();
					break;
				}
			}

			// Quantities are compared by absolute value, and only when both base units are the
			// same. An unpaired entry or differing units skip the check. For example, a source
			// baseqty of -5 against a generated 5 in the same unit passes, while 5 against 4
			// fails.
			if (srcBaseUnit.equals(genBaseUnit)) {
				if (srcBaseQty.compareTo(genBaseQty) != 0) {
					return false;
				}
			}
		}
		return true;
	}

	public BillGenerator getGenerator(ISMServiceContext serviceContext) {
		// The generator is built once, from the plan record and the first service context passed
		// in; later contexts reuse the cached generator.
		if (generator == null) {
			generator = GeneratorFactory.build(serviceContext, getResultObject());
		}
		return generator;
	}

	public BillFieldResetRuleHandler getRstHandler(ISMServiceContext serviceContext) {
		// When a plan has no reset rule, brhandler stays null, so the lookup repeats on every call
		// and null is returned.
		if (brhandler == null) {
			initRstHandler(serviceContext);
		}
		return brhandler;
	}

	private void initRstHandler(ISMServiceContext serviceContext) {
		DynamicObject resetRule = getResultObject().getDynamicObject("billfieldresetrule");
		if (resetRule != null) {
			DynamicObjectCacheMapper doservice = serviceContext.getService(DynamicObjectCacheMapper.class);
			long resetRuleId = resetRule.getLong("id");
			// The rule referenced by the plan is reloaded in full by ID through the context's
			// cache mapper before the handler is built.
			resetRule = doservice.get("ism_billfieldresetrule", resetRuleId);
			brhandler = BillFieldResetRuleHandler.build(resetRule);
		}
	}

	public void setFuncManager(ConditionFunctionManager funcManager) {
		this.funcManager = funcManager;
	}

	public String getSourceEntityType() {
		return sourceEntityType;
	}
}
