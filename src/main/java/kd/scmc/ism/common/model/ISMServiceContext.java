/*
 * Holds the services and configuration shared by settlement processing. One of three factories
 * must be used. build registers the common services plus the calculation match engines, buildCheck
 * registers the common services plus the check-time engines, and buildOnlyService registers no
 * engines. Services are stored by their concrete class and looked up with getService. Mapping
 * config, match config, classifier, dynamic-relation engine and the two assistants are each
 * created on first request and reused after that.
 */
package kd.scmc.ism.common.model;

import java.util.HashMap;
import java.util.Map;

import kd.scmc.ism.business.helper.CtrlInfoChecker;
import kd.scmc.ism.common.model.assist.MainBillAssistant;
import kd.scmc.ism.common.model.assist.OrgAssistant;
import kd.scmc.ism.common.model.assist.PurPolicyAssistant;
import kd.scmc.ism.common.model.assist.SalPolicyAssistant;
import kd.scmc.ism.common.model.assist.SettleCostAsisstant;
import kd.scmc.ism.common.model.mapper.DynamicObjectCacheMapper;
import kd.scmc.ism.common.model.mapper.ExRateCacheMapper;
import kd.scmc.ism.common.model.mapper.MaterialUnitConvertMapper;
import kd.scmc.ism.model.group.DataGroupClassfier;
import kd.scmc.ism.model.mapcfg.ModelMatchCfg;
import kd.scmc.ism.model.mapcfg.SettleBillMapCfg;
import kd.scmc.ism.model.match.engine.impl.BizDirectMatchEngine;
import kd.scmc.ism.model.match.engine.impl.DynaRelationMatchEngine;
import kd.scmc.ism.model.match.engine.impl.GeneratePlanEntryMatchEngine;
import kd.scmc.ism.model.match.engine.impl.SettleJudgeMatchEngine;

/**
 * <pre>
 * 结算服务上下文
 * </pre>
 * 
 */
public class ISMServiceContext {

    /**
     * <pre>
     * 服务列表
     * </pre>
     */
    private Map<Class<?>, Object>   services   = new HashMap<>(16);

    /**
     * <pre>
     * 结算单据映射配置
     * </pre>
     */
    private SettleBillMapCfg        mapCfg      = null;

    /**
     * <pre>
     * 匹配结算配置
     * </pre>
     */
    private ModelMatchCfg           matchCfg   = null;

    /**
     * <pre>
     * 数据分组分类器
     * </pre>
     */
    private DataGroupClassfier      classfier   = null;

    /**
     * <pre>
     * 动态关联匹配引擎
     * </pre>
     */
    private DynaRelationMatchEngine dynaRelationEngine = null;
    
    /**
     * Built lazily from the shared mapping config; see getBillAssistant.
     */
    private MainBillAssistant billAssistant = null;

    /**
     * Built lazily from the shared mapping config; see getSettleCostAssistant.
     */
    private SettleCostAsisstant scAssistant = null;
    
    /**
     * Full context for calculation, with the status-aware judge engine and the generate-plan-entry
     * engine.
     */
    public static ISMServiceContext build() {
        ISMServiceContext settleBizContext = new ISMServiceContext();
        settleBizContext.initService();
        settleBizContext.initMatchEngine();
        return settleBizContext;
    }

    /**
     * No match engines are registered, so getService returns null for any engine class.
     */
    public static ISMServiceContext buildOnlyService() {
        ISMServiceContext settleBizContext = new ISMServiceContext();
        settleBizContext.initService();
        return settleBizContext;
    }
    
    /**
     * Check context: the judge engine comes from buildIgnoreStatus, and no
     * GeneratePlanEntryMatchEngine is registered.
     */
    public static ISMServiceContext buildCheck() {
        ISMServiceContext settleBizContext = new ISMServiceContext();
        settleBizContext.initService();
        settleBizContext.initCheckMatchEngine();
        return settleBizContext;
    }

    /**
     * Private, so instances come only from the factories, and every factory calls initService.
     */
    private ISMServiceContext() {
    }
    
    /**
     * <pre>
     * 初始化服务列表
     * </pre>
     */
    private void initService() {
        this.addService(new DynamicObjectCacheMapper());
        this.addService(new ExRateCacheMapper());
        this.addService(new OrgAssistant());
        this.addService(new PurPolicyAssistant());
        this.addService(new SalPolicyAssistant());
        this.addService(new CtrlInfoChecker());
        this.addService(new MaterialUnitConvertMapper());
    }

    /**
     * 初始化引擎列表：校验用
     */
    private void initCheckMatchEngine() {
        this.addService(SettleJudgeMatchEngine.buildIgnoreStatus());
        this.addService(BizDirectMatchEngine.build());
    }

    /**
     * 初始化引擎列表：计算用
     */
    private void initMatchEngine() {
        this.addService(SettleJudgeMatchEngine.build());
        this.addService(BizDirectMatchEngine.build());
        this.addService(GeneratePlanEntryMatchEngine.build());
    }

    /**
     * Lookup by exact key, with an unchecked cast. A service registered under a subclass is not
     * found through its parent class, and a class never registered gives null.
     */
    public <T> T getService(Class<T> clazz) {
        return (T) services.get(clazz);
    }

    /**
     * The key is the object's runtime class, so adding a second instance of the same class
     * replaces the first.
     */
    protected void addService(Object service) {
        services.put(service.getClass(), service);
    }

    public OrgAssistant getOrgAssistant() {
        return getService(OrgAssistant.class);
    }

    public CtrlInfoChecker getCtrlInfos() {
        return getService(CtrlInfoChecker.class);
    }

    /**
     * Built on the first call and shared after that, including by getBillAssistant and
     * getSettleCostAssistant.
     */
    public SettleBillMapCfg getMapCfg() {
        if (mapCfg == null) {
            mapCfg = SettleBillMapCfg.buildAll();
        }
        return mapCfg;
    }

    public ModelMatchCfg getMatchCfg() {
        if (matchCfg == null) {
            matchCfg = ModelMatchCfg.build();
        }
        return matchCfg;
    }

    public DataGroupClassfier getClassfier() {
        if (classfier == null) {
            classfier = DataGroupClassfier.create();
        }
        return classfier;
    }
    
    /**
     * <pre>
     * 获取动态关联引擎
     * </pre>
     * 
     * @return DynaRelationMatchEngine
     */
    public DynaRelationMatchEngine getDynaRelationEngine() {
        // Needs the classifier, created here if still absent, and the CtrlInfoChecker that
        // initService registers in every factory.
        if (dynaRelationEngine == null) {
            dynaRelationEngine = DynaRelationMatchEngine.build(getClassfier(), getCtrlInfos());
        }
        return dynaRelationEngine;
    }

    /**
     * <pre>
     *  主单据助手
     * </pre>
     * 
     * @return MainBillAssistant
     */
    public MainBillAssistant getBillAssistant() {
        // Uses getMapCfg, so the assistant and this context share the same mapping config
        // instance.
        if (billAssistant == null) {
            billAssistant = new MainBillAssistant(getMapCfg());
        }
        return billAssistant;
    }

    /**
     * <pre>
     * 结算成本助手
     * </pre>
     * 
     * @return SettleCostAsisstant
     */
    public SettleCostAsisstant getSettleCostAssistant() {
        // Shares the same lazily built mapping config as the main bill assistant.
        if (scAssistant == null) {
            scAssistant = SettleCostAsisstant.build(getMapCfg());
        }
        return scAssistant;
    }
}
