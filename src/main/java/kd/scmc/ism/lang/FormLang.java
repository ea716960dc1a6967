/*
 * Supplies the localized prompt, validation and result messages for the inner-settlement forms.
 * Each method passes a default Chinese text, a resource key and a resource project to
 * ResManager.loadKDString and returns the text for the current language. Methods that take an
 * argument load the template first and then fill it with String.format, so any translation must
 * keep the same placeholders. The class keeps no state, so the methods can be called in any order.
 */
package kd.scmc.ism.lang;

import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.scmc.ism.common.utils.CommonUtils;

/**
 * Every method is static and looks up its text on each call; the resource key and project, not the
 * method name, decide which translation is returned, so changing a key leaves existing
 * translations unused.
 */
public class FormLang {

	public static String plsSelectSupplier() {
		return ResManager.loadKDString("请选择供方结算组织。", "PlsSelectSupplier", "scmc-ism-form", new Object[0]);
	}

	public static String plsSelectTargetBillType() {
		return ResManager.loadKDString("请选择目标单据对象。", "PlsSelectTargetBillType", "scmc-ism-form", new Object[0]);
	}

	public static String plsSelectPriceRuleField() {
		return ResManager.loadKDString("请选择取价规则字段。", "PlsSelectPriceRuleField", "scmc-ism-form", new Object[0]);
	}

	/**
	 * The resource key belongs to another form's resource set, so this text is shared with that
	 * key's other uses and a translation change affects both places.
	 */
	public static String plsSelectBizTimeRange() {
		return ResManager.loadKDString("请先选择业务日期范围。", "ProcessCenterFormPlugin_2", "scmc-ism-form", new Object[0]);
	}

	public static String plsSelectOneBillCheck() {
		return ResManager.loadKDString("请选择一条单据查看。", "PlsSelectOneBillCheck", "scmc-ism-form", new Object[0]);
	}

	public static String PlsSelectExcuteData() {
		return ResManager.loadKDString("请选择要执行的数据。", "PlsSelectExcuteData", "scmc-ism-form", new Object[0]);
	}

	public static String plsSelectOneBillSettle() {
		return ResManager.loadKDString("请选择至少一条单据进行结算。", "PlsSelectOneBillSettle", "scmc-ism-form", new Object[0]);
	}

	public static String plsSelectOneBillUnSettle() {
		return ResManager.loadKDString("请选择至少一条单据进行反结算。", "PlsSelectOneBillUnSettle", "scmc-ism-form", new Object[0]);
	}

	public static String plsSelectOneNoDeleteAndRecordBill() {
		return ResManager.loadKDString("请选择至少一条“未删除”且不存在结算记录的虚单删除。", "PlsSelectOneNoDeleteAndRecordBill", "scmc-ism-form", new Object[0]);
	}

	public static String plsSelectCurLineSourceAndTargetBillType() {
		return ResManager.loadKDString("请选择当前行的”源单据对象“及”目标单据对象“。", "SettleGeneratePlanEdit_1", "scmc-ism-form", new Object[0]);
	}

	/**
	 * The row number is placed as given, so a caller passing 3 gets row 3 in the message; a null
	 * Integer is printed by String.format as the word null.
	 */
	public static String plsFillSourceAndTargetBill(Integer lineseq) {

		return String.format(ResManager.loadKDString("请填写第%s行的源单据对象和目标单据对象。", "PlsFillSourceAndTargetBill", "scmc-ism-form", new Object[0]),lineseq);
	}

	public static String plsSelectPosSettleRelation() {
		return ResManager.loadKDString("请先选择“正向结算路径”。", "PlsSelectBuleRelation", "scmc-ism-form", new Object[0]);
	}

	public static String plsSelectHeadSupplier() {
		return ResManager.loadKDString("请选择基本信息的供应方结算组织。", "SettleRelationsEdit_0", "scmc-ism-form", new Object[0]);
	}

	public static String plsSelectHeadDemand() {
		return ResManager.loadKDString("请选择基本信息的需求方结算组织。", "SettleRelationsEdit_1", "scmc-ism-form", new Object[0]);
	}

	/**
	 * The key argument is the caption of the required field, inserted between the quotation marks
	 * of the loaded template.
	 */
	public static String plsSelectCurrentLine(String key) {
		return String.format(ResManager.loadKDString("请选择当前行”%s“。", "PlsSelectCurrentLine", "scmc-ism-form", new Object[0]),key);
	}

	public static String partHouseOrgEnableLocation() {
		return ResManager.loadKDString("部分仓库已启用库位管理，请选择库位。", "PartHouseOrgEnable", "scmc-ism-form", new Object[0]);
	}

	/**
	 * The template ends with a newline, so when messages for several rows are joined each one ends
	 * its own line; demandWareHouseOrgEnableLocation below follows the same pattern.
	 */
	public static String supplierWareHouseOrgEnableLocation(Integer lineseq) {
		return String.format(
				ResManager.loadKDString("第%s行“供应方仓库”已启用库位管理，请选择供应方库位。\n", "SupplierWareHouseOrgEnable", "scmc-ism-form", new Object[0]), lineseq);

	}

	public static String demandWareHouseOrgEnableLocation(Integer lineseq) {
		return String.format(
				ResManager.loadKDString("第%s行“需求方仓库”已启用库位管理，请选择需求方库位。\n", "DemandWareHouseOrgEnable", "scmc-ism-form", new Object[0]), lineseq);
	}

	public static String plsSelectTargetBillObj() {
		return ResManager.loadKDString("请选择目标单据对象。", "PlsSelectTargetBillObj", "scmc-ism-form", new Object[0]);
	}

	public static String plsSelectTargetField() {
		return ResManager.loadKDString("请选择目标字段名称。", "PlsSelectTargetField", "scmc-ism-form", new Object[0]);
	}

	public static String noMatchRelationsWithSupAndDem() {
		return ResManager.loadKDString("没有符合所需供应方结算组织、需求方结算组织的结算路径。", "NoMatchRelationsWithSupAndDem","scmc-ism-form", new Object[0]);
	}

	public static String noMatchSelectField() {
		return ResManager.loadKDString("选定的字段类型不符合要求。", "SelectFieldNotMatch","scmc-ism-form", new Object[0]);
	}

	public static String noQueryData() {
		return ResManager.loadKDString("未查询到数据。", "QueryNoData","scmc-ism-form", new Object[0]);
	}

	public static String notGenerateARorAP() {
		return ResManager.loadKDString("当前单据未关联生成财务应收单或财务应付单。", "NotGenerateARorAP","scmc-ism-form", new Object[0]);
	}

	public static String notGenerateInnerSettleBill() {
		return ResManager.loadKDString("当前单据未生成内部结算单据。", "notGenerateInnerSettleBill","scmc-ism-form", new Object[0]);
	}

	public static String noInputOrgInfo() {
		return ResManager.loadKDString("请选择“供应方结算组织”或“需求方结算组织”。", "noInputOrgInfo","scmc-ism-form", new Object[0]);
	}

	public static String successSettle() {
		return ResManager.loadKDString("结算成功。", "SettleSuccess", "scmc-ism-form", new Object[0]);
	}

	public static String successUnsettle() {
		return ResManager.loadKDString("反结算成功。", "UnSettleSuccess", "scmc-ism-form", new Object[0]);
	}

	public static String failSettle() {

		return ResManager.loadKDString("所选单据中存在 结算 失败情况。", "SettleFail2","scmc-ism-form", new Object[0]);
	}

	public static String failUnSettle() {
		return ResManager.loadKDString("选中的单据中存在反结算失败。", "UnSettleFail","scmc-ism-form", new Object[0]);
	}

	/**
	 * Takes Object rather than a number, so any seq value is accepted and rendered through its
	 * toString by the %s conversion.
	 */
	public static String botpGenAndBOTPCanNotBeNull(Object seq) {
		return String.format(
				ResManager.loadKDString("分录第%s行的“单据生成处理器”和“BOTP转换规则标识”不能同时为空。", "botpGenAndBOTPCanNotBeNull", "scmc-ism-form",
						new Object[0]),
				seq);
	}

	/**
	 * The control key is shown verbatim inside the brackets, which lets the caller report exactly
	 * which form control lookup came back empty.
	 */
	public static String controlNotExist(String codeEditKey) {
		return String.format(ResManager.loadKDString("控件【%s】不存在。", "ControlNotExist", "scmc-ism-form", new Object[0]),
				codeEditKey);
	}

	public static String curBillNotExist() {
		return ResManager.loadKDString("数据不存在，请检查单据对象和单据编号。", "SettleLogEdit_0", "scmc-ism-form",
				new Object[0]);
	}

	/**
	 * The index is shown exactly as passed, with no shift, so the caller must already supply the
	 * one-based row number of the check grid.
	 */
	public static String billNotExist(int index) {
		return String.format(ResManager.loadKDString("“结算检查”第%s行数据不存在，请检查单据对象、单据编号。", "IsmFuncPricingValidateEdit_0",
				"scmc-ism-form", new Object[0]), index);
	}

	public static String supplierNotAlloEmpty() {
		return ResManager.loadKDString("供应方结算组织不能为空。", "ProcessCenterFormPlugin_0", "scmc-ism-form",
				new Object[0]);
	}

	public static String billTypeCaption() {
		return ResManager.loadKDString("单据类型", "IsmFuncValidateFromPlugin_0", "scmc-ism-form",
				new Object[0]);
	}

	public static String sourceBillObjCaption() {
		return ResManager.loadKDString("源单据对象", "SettleGeneratePlanEdit_0", "scmc-ism-form",
				new Object[0]);
	}

	/**
	 * The message only announces truncation; the caller that shows it decides where the script is
	 * actually cut.
	 */
	public static String scriptTooLong() {
		return ResManager.loadKDString("脚本过大，将被截断。", "KSQLExpPlugin_3", "scmc-ism-form",
				new Object[0]);
	}

	public static String targetAndSourceRepeat(Integer lineseq) {
		return String
				.format(ResManager.loadKDString("第%s行的“源单据对象”及“目标单据对象”重复。", "TargetAndSourceRepeat", "scmc-ism-form",
						new Object[0]), lineseq);
	}

	public static String turnToBackRuning() {
		return ResManager.loadKDString("转入后台处理成功，请稍候刷新查看执行结果。", "turnToBackRuning",
				"scmc-ism-form", new Object[0]);
	}

	public static String releaseLockFinish() {
		return ResManager.loadKDString("解锁完成。", "releaseLockFinish", "scmc-ism-form", new Object[0]);
	}

	public static String plsSelectTagFieldName() {
		return ResManager.loadKDString("请选择目标字段名称。", "PlsSelectTagFieldName", "scmc-ism-form",
				new Object[0]);

	}

	public static String conditonDimIsEmpty() {
		return ResManager.loadKDString("请选择目标字段名称。", "ConditonDimIsEmpty_1", "scmc-ism-form",
				new Object[0]);
	}

	/**
	 * The parser's error text is appended after the colon unchanged, so it appears in whatever
	 * language the parser produced it in.
	 */
	public static String billFitlerErro(String erroMessage) {

		return String.format(ResManager.loadKDString("单据过滤条件设置错误： %s。", "billFitlerErro", "scmc-ism-form",
				new Object[0]), erroMessage);
	}

	public static String matchConditionErro(String erroMessage) {

		return String.format(ResManager.loadKDString("匹配条件设置错误：%s。", "matchConditionErro", "scmc-ism-form",
				new Object[0]), erroMessage);
	}

	/**
	 * This method and rightMoreErro return short fragments with no ending punctuation, fitting the
	 * %s slot of billFitlerErro or matchConditionErro.
	 */
	public static String leftMoreErro() {

		return ResManager.loadKDString("‘(’少于‘)’", "leftMoreErro", "scmc-ism-form", new Object[0]);
	}

	public static String rightMoreErro() {

		return ResManager.loadKDString("‘(’多于‘)’", "rightMoreErro", "scmc-ism-form", new Object[0]);
	}

	/**
	 * The field name is inserted into the loaded template; a null fieldName is printed as null
	 * rather than raising an error.
	 */
	public static String plsSelect(String fieldName){

		return  String.format(ResManager.loadKDString("请选择”%s“。", "PlsSelect", "scmc-ism-form", new Object[0]),fieldName);
	}

	/**
	 * Uses positional placeholders so a translation can put the field name before the row number.
	 * The row is i+1, so a zero-based index 0 with field Warehouse yields row 1 and Warehouse.
	 */
	public static String PlsSelectIndex(String fieldName,int i){

		return String.format(ResManager.loadKDString("请选择第%1$s行的“%2$s”。",
				"PlsSelectIndex", "scmc-ism-form", new Object[0]),i+1,fieldName);
	}

	public static String plsSelectExecuteData() {
		return ResManager.loadKDString("请选择要执行的数据。", "PlsSelectExecuteData", "scmc-ism-form",
				new Object[0]);
	}

	public static String noSelectLine(){

		return ResManager.loadKDString("没有选中行。", "noSelectLine", "scmc-ism-form",
				new Object[0]);
	}

	/**
	 * seqs.toString() is formatted, so for a standard List of 2 and 5 the text shows [2, 5] with
	 * brackets; a null collection throws a NullPointerException before formatting.
	 */
	public static String PlsLineInsertConsts(Collection<Integer> seqs) {
		return String.format(
				ResManager.loadKDString("请录入第%s行的常量。", "PlsLineInsertConsts", "scmc-ism-form", new Object[0]), seqs.toString());
		
	}

	public static String plsInsertParamInfo() {

		return ResManager.loadKDString("请输入业务参数信息。", "plsInsertParamInfo", "scmc-ism-form", new Object[0]);
	}
	
	/**
	 * The list of row sequences is first turned into a single string by CommonUtils.transToStr,
	 * and that string fills the %s slot.
	 */
	public static String plsInsetConditionOrFormula(List<String> eptEntrySeq) {
		
		return String.format(
				ResManager.loadKDString("请填写第%s行的条件或常量。", "plsInsetConditionOrFormula", "scmc-ism-form", new Object[0]), CommonUtils.transToStr(eptEntrySeq));
		
	}

	/**
	 * The no-argument overload reports the failure for the current bill; the overload below adds
	 * the row of the settlement check grid.
	 */
	public static String pricingValidateFail() {
		return ResManager.loadKDString("取价失败，当前单据无法生成结算单据。", "pricingValidateFail", "scmc-ism-form", new Object[0]);
	}	
	
	
	/**
	 * rowIndex is shown as passed, so a caller iterating from zero must add one itself to match
	 * the row numbers the user sees.
	 */
	public static String pricingValidateFail(int rowIndex) {
		
		return String.format(
				ResManager.loadKDString("“结算检查”第%s行取价失败，当前单据无法生成结算单据。", "IsmFuncPricingValidateEdit_1", "scmc-ism-form", new Object[0]),rowIndex	);
	}	

	/**
	 * Takes the sequences as an already built string, so the caller controls how several rows are
	 * separated.
	 */
	public static String plsInputBillNo(String seqs) {
		

		return String.format(ResManager.loadKDString("请填写“结算检查”第%s行“单据编号”。", "plsInputBillNo",
				"scmc-ism-form", new Object[0]), seqs);
	}

	public static String billNotExistSettleLog() {
		return ResManager.loadKDString("该单据不存在结算记录，请结算后再查看结算记录。", "billNotExistSettleLog", "scmc-ism-form", new Object[0]);
	}

	public static String plsSelectField() {
		return ResManager.loadKDString("请选择字段", "plsSelectField", "scmc-ism-form", new Object[0]);
	}
	
	/**
	 * The overload with a caption wraps the localized field name in quotation marks; the
	 * no-argument version above gives a generic prompt without one.
	 */
	public static String plsSelectField(String localeValue) {
		return String.format(
				ResManager.loadKDString("请选择“%s”字段。", "plsSelectField2", "scmc-ism-form", new Object[0]),localeValue);
	}

	/**
	 * This is the only method that reads from the bos-form-mvc resource project instead of
	 * scmc-ism-form, reusing a platform list-view text by its key.
	 */
	public static String plsSelectData() {
		return ResManager.loadKDString("请选择一行数据。", "AbstractListView_2", "bos-form-mvc", new Object[0]);
	}

	/**
	 * allFail and partFail are bare status phrases without ending punctuation, so a caller can
	 * combine them with other result text.
	 */
	public static String allFail() {
		return ResManager.loadKDString("全部失败","IsmFuncPricingValidateEdit_2","scmc-ism-form", new Object[0]);
	}

	public static String partFail() {
		return ResManager.loadKDString("部分失败","IsmFuncPricingValidateEdit_3","scmc-ism-form", new Object[0]);
	}
	
	/**
	 * count is the number of rows that will be displayed, inserted as given; the caller decides
	 * the limit and trims the data to it.
	 */
	public static String tooMuchData(int count) {
		return String.format(
				ResManager.loadKDString("选择的数据过多，只展示%s条数据。", "IsmFuncPricingValidateEdit_5", "scmc-ism-form", new Object[0]),count);
	}

	/**
	 * The message lists the settle states from which unsettling is permitted; the check itself
	 * lives with the caller, so this text must be kept in step with it when those states change.
	 */
	public static String notAllowUnsettle() {
		return ResManager.loadKDString("只有全部审核成功、全部保存成功、部分保存成功、结算执行中的单据才允许反结算，请重新选择。", "IsmFuncPricingValidateEdit_6", "scmc-ism-form", new Object[0]);
	}

	/**
	 * Paired with notAllowUnsettle: bills whose result is already fully audited are rejected for a
	 * second settlement, and this text reports that rejection.
	 */
	public static String notAllowSettle() {
		return ResManager.loadKDString("结算结果为全部审核成功的单据不允许重复结算，请重新选择。", "IsmFuncPricingValidateEdit_7", "scmc-ism-form", new Object[0]);
	}
}
