/*
 * Hands entry pricing to custom pricing classes named on each entry's price rule. Entries are
 * grouped by class name. Each class is loaded and built once through its ISMServiceContext
 * constructor and then prices its own group. The result is the union of the ids the plugins
 * return. Entries with no class configured, or whose class cannot be built or throws while
 * pricing, are logged as failures and left out.
 */
package kd.scmc.ism.common.model.pricing.impl.price;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.log.PricingLogHandler;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.lang.PricingLang;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;

/**
 * 组织间自定义取价
 * 
 */
public final class CustomPlugInPricePricing extends AbstractPricePricing {
	/**
	 * Static factory for the private constructor below.
	 */
	public static CustomPlugInPricePricing build(ISMServiceContext serviceContext) {
		return new CustomPlugInPricePricing(serviceContext);
	}

	private CustomPlugInPricePricing(ISMServiceContext serviceContext) {
		super(serviceContext);
	}

	/**
	 * 组织间自定义取价处理
	 * 
	 * @param pricingkey  计价活动候key
	 * @param models      分录集合
	 * @param context     结算环境
	 * @return 成功处理的分录id集合
	 */
	@Override
	public Set<Long> handlePricing(String pricingkey, Collection<CoupleSettleBillEntriesModel> models,
			ISMRequestContext context) {
		// Groups entries by configured class name, so each plugin is built and invoked once per
		// batch.
		Map<String, List<CoupleSettleBillEntriesModel>> entryModels = new HashMap<>(models.size());
		PricingLogHandler logHandler = context.getPricingLogHandler();

		// 验证自定义插件
		for (CoupleSettleBillEntriesModel entryModel : models) {
			String customplugin = entryModel.getPriceRuleEntryObj().getString("custompriceplugin");
			if (StringUtils.isEmpty(customplugin)) {
				logFailInfo(logHandler, entryModel.getId(), pricingkey, PricingLang.customPluginNotConfig());
				continue;
			}
			CommonUtils.mapGetListValue(entryModels, customplugin).add(entryModel);
		}

		// Returns an empty set early when no entry has a plugin configured.
		if (CommonUtils.mapIsEmpty(entryModels)) {
			return new HashSet<>();
		}

		Set<Long> successIds = new HashSet<>(models.size());
		for (Map.Entry<String, List<CoupleSettleBillEntriesModel>> entry : entryModels.entrySet()) {

			String className = entry.getKey();
			List<CoupleSettleBillEntriesModel> enties = entry.getValue();
			// A build failure logs the exception's reason for every entry in the group, and the
			// null plugin then skips that group.
			AbstractPricePricing plugin = null;
			try {
				plugin = instancePlugin(className);
			} catch (Exception e) {
				String failReason = PricingLang.customPluginInstanceFail(e);
				for (CoupleSettleBillEntriesModel pentry : enties) {
					logFailInfo(logHandler, pentry.getId(), pricingkey, failReason);
				}
			}
			if (plugin == null) {
				continue;
			}

			try {
				log.info("组织间结算取价:执行插件" + className);
				// If the plugin throws, every entry in its group receives the execution-failure
				// reason and none of its ids are added.
				Set<Long> handlePricing = plugin.handlePricing(pricingkey, enties, context);
				successIds.addAll(handlePricing);
			} catch (Exception e) {
				String failReason = PricingLang.customPluginExecuteErro(e);
				for (CoupleSettleBillEntriesModel pentry : enties) {
					logFailInfo(logHandler, pentry.getId(), pricingkey, failReason);
				}
			}
		}

		return successIds;
	}

	/**
	 * The named class needs a public constructor taking ISMServiceContext and must be a subtype of
	 * AbstractPricePricing. Otherwise reflection or the cast throws, and the caller logs the
	 * failure. Each plugin shares this instance's service context.
	 */
	private AbstractPricePricing instancePlugin(String className) throws ClassNotFoundException, NoSuchMethodException,
			InstantiationException, IllegalAccessException, InvocationTargetException {

		Class<?> pluginClass = TypesContainer.getOrRegister(className);
		Constructor<?> constructor = pluginClass.getConstructor(ISMServiceContext.class);
		return (AbstractPricePricing) constructor.newInstance(this.getServiceContext());
	}

}
