/*
 * Supplies the localized messages that validators report when settlement judgement configs,
 * business direction configs, settlement relation entries or match and filter conditions fail
 * their checks. Each static method loads one text from the resource project named by SCMC through
 * ResManager.loadKDString, passing a key and a Chinese default text. The four methods that take an
 * argument then put it into the loaded text's %s placeholder with String.format. The class holds
 * no state, so any method can be called from any thread at any time.
 */
package kd.scmc.ism.lang;

import kd.bos.dataentity.resource.ResManager;

public class ValidateLang {
	
	/**
	 * Resource project under which every key in this class is looked up; changing it moves all
	 * lookups at once, so each key must exist in the new project too.
	 */
	private static final String SCMC = "scmc-ism-form";
	
	public static String canNotEnableMulSettleJudgement(){
		return ResManager.loadKDString("无法同时启用多条“单据对象”和“优先级”相同的结算判定配置。", "canNotEnableMulSettleJudgement", SCMC, 
				new Object[0]);
	}
	
	public static String alreadyEnableSettleJudgement(){
		return ResManager.loadKDString("已启用了一条相同“单据对象”、“优先级”的结算判定配置，该“结算判定配置”无法启用。", "alreadyEnableSettleJudgement_1", SCMC, 
				new Object[0]);
	}
	
	public static String canNotEnableMulBizDirect(){
		return ResManager.loadKDString("无法同时启用多条“单据对象”和“业务对象”相同的“业务方向配置”。", "canNotEnableMulBizDirect", SCMC, 
				new Object[0]);
	}
	
	public static String alreadyEnableBizDirect(){
		return ResManager.loadKDString("已启用了一条相同“单据对象”、“业务方向”的业务方向配置，该“业务方向配置”无法启用。", "alreadyEnableSettleJudgement", SCMC, 
				new Object[0]);
	}
	
	public static String FristRowSupIsDifFromHead() {
    	return ResManager.loadKDString("第一行“供应方结算组织”和单头“供应方结算组织”不一致。", "SettleRelationSaveValidator_5", SCMC,
    			new Object[0]);
    }
    
    public static String lastRowDemIsDifFromHead() {
    	return ResManager.loadKDString("最后一行“需求方结算组织”和单头“需求方结算组织”不一致。", "SettleRelationSaveValidator_6", SCMC,
    			new Object[0]);
    }
    
    public static String headSupAndDemNotAllowEmpty() {
    	return ResManager.loadKDString("单头的“供应方结算组织”或“需求方结算组织”为空。", "headSupAndDemNotAllowEmpty", SCMC,
    			new Object[0]);
    }
    
    /**
     * seq fills the %s placeholder and is printed as a plain decimal number. If a translation
     * drops the placeholder, String.format ignores the extra argument and the row number simply
     * vanishes. If a translation adds a second placeholder, the call throws
     * MissingFormatArgumentException.
     */
    public static String entrySupAndDemNotAllowEmpty(int seq) {
    	return String.format(ResManager.loadKDString("请填写分录第%s行“供应方结算组织”或“需求方结算组织”。", "entrySupAndDemNotAllowEmpty", SCMC,
    			new Object[0]), seq) ;
    }
    
    public static String etherPartyCanNotBeNull() {
    	return ResManager.loadKDString("“供应方结算组织”和“需求方结算组织”任意一方不能为空。", "EtherPartyCanNotBeNull", SCMC,
    			new Object[0]);
    }
    
    public static String plsConfigEtherOne() {
    	return ResManager.loadKDString("请配置“供应方结算组织”和“需求方结算组织”，或配置“结算路径”。", "PlsConfigEtherOne", SCMC,
    			new Object[0]);
    }
    
    public static String plsConfigDifferentField() {
    	return ResManager.loadKDString("请为“供应方结算组织”和“需求方结算组织”配置不同的单据字段。", "PlsConfigDifferentField", SCMC,
    			new Object[0]);
    }
    
    /**
     * The field name is inserted as given; a null argument is printed as the text "null" rather
     * than failing.
     */
    public static String targetFieldDuplicate(String duplicateField) {
    	return String.format(ResManager.loadKDString("配置的目标字段“%s”重复。", "TargetFieldDuplicate", SCMC,
    			new Object[0]), duplicateField);
    }
    
    public static String billFilterTagParseErro(String erroMsg) {
    	return String.format(ResManager.loadKDString("单据过滤条件配置错误：%s。", "billFilterTagParseErro", SCMC,
    			new Object[0]), erroMsg);
    }
    
    public static String matchConditionParseErro() {
    	return ResManager.loadKDString("匹配条件配置错误：请检查左右括号数量是否一致。", "matchConditionParseErro", SCMC,
    			new Object[0]);
    }
    
    /**
     * Shares its message prefix with the two matchConditionParseErro methods but is loaded under
     * its own key, so translators see three separate entries.
     */
    public static String matchConditionParseError() {
    	return ResManager.loadKDString("匹配条件配置错误：请检查条件维度取值。", "matchConditionParseErro3", SCMC,
    			new Object[0]);
    }
    
    public static String matchConditionParseErro(String erroMsg) {
    	return String.format(ResManager.loadKDString("匹配条件配置错误：”%s“。", "matchConditionParseErro2", SCMC,
    			new Object[0]), erroMsg);
    }
}
