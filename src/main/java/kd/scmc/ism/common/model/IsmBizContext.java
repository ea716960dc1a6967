/*
 * Deprecated container that registers four mapper services on creation and builds the bill field
 * mapping config lazily. Services are keyed and fetched by their concrete class, in the same way
 * as the newer service context.
 */
package kd.scmc.ism.common.model;

import java.util.HashMap;
import java.util.Map;

import kd.scmc.ism.common.model.handler.BillFieldMapCfg;
import kd.scmc.ism.common.model.mapper.CurrencyAndExRateTableCacheMapper;
import kd.scmc.ism.common.model.mapper.DynamicObjectCacheMapper;
import kd.scmc.ism.common.model.mapper.ExRateCacheMapper;
import kd.scmc.ism.common.model.mapper.OrgAndSupplierCustomerMapper;

/**
 * <pre>
 * 结算业务数据容器
 * </pre>
 * 
 *
 */
@Deprecated
public class IsmBizContext {

    /**
     * Keyed by each service's runtime class, as set by addService.
     */
    private Map<Class<?>, Object> services = new HashMap<>();

    private BillFieldMapCfg       billFieldMap = null;

    private IsmBizContext() {
    }

    public static IsmBizContext create() {
        IsmBizContext context = new IsmBizContext();
        context.init();
        return context;
    }
    
    /**
     * <pre>
     * 初始化服务列表
     * </pre>
     */
    private void init() {
        addService(new OrgAndSupplierCustomerMapper());
        addService(new DynamicObjectCacheMapper());
        addService(new CurrencyAndExRateTableCacheMapper());
        addService(new ExRateCacheMapper());
    }

    /**
     * Exact-class lookup with an unchecked cast; an unregistered class gives null.
     */
    public <T> T getService(Class<T> clazz) {
        return (T) services.get(clazz);
    }

    protected void addService(Object service) {
        services.put(service.getClass(), service);
    }

    /**
     * Built on the first call and reused for the life of this container.
     */
    public BillFieldMapCfg getBillFieldMap() {
        if (billFieldMap == null) {
            billFieldMap = BillFieldMapCfg.buildAll();
        }
        return billFieldMap;
    }
}
