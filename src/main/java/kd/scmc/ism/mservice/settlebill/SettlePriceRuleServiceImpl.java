/*
 * Exposes two inter-organization settlement pricing entry points that share one lazily built
 * service context, which supplies the bill mapping config and the bill assistant. doBillPricing
 * loads bills by ID, wraps them as source bill models and runs the bill-pricing action chain. It
 * returns flat per-entry price maps keyed by entry ID. batchDoPricing takes id/supid/demid triples
 * and loads settle bills from cache. It builds one coupled model per bill with the caller's
 * supplier and demand, links entries to preloaded source bill entries, runs the pricing action
 * chain, and returns per-bill maps with a nested "billentry" map. Both split input through
 * BizBatchProcessor and merge the batch results with putAll.
 */
package kd.scmc.ism.mservice.settlebill;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.ism.business.action.SettleActionFactory;
import kd.scmc.ism.business.action.SettleActionProcessor;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.assist.MainBillAssistant;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.lang.MServiceLang;
import kd.scmc.ism.model.batexec.BizBatchProcessor;
import kd.scmc.ism.model.batexec.handle.IBizExecutor;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillsModel;
import kd.scmc.ism.model.bill.impl.SelfCoupleSettleBilModel;
import kd.scmc.ism.model.bill.impl.SettleBillEntryModel;
import kd.scmc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.ism.model.mapcfg.SettleBillMapCfg;
import kd.scmc.ism.mservice.api.SettlePriceRuleService;

/**
 * @Description
 * 组织间结算取价接口
 */
public class SettlePriceRuleServiceImpl implements SettlePriceRuleService {

	
	/**
	 * 日志对象
	 */
	public static final Log log= LogFactory.getLog(SettlePriceRuleService.class);

	/**
	 * Built on first use by getServiceContext and then reused by every later call on this
	 * instance, so all batches see the same mapping config and bill assistant objects.
	 */
	private ISMServiceContext serviceContext = null;
	
	/**
	 * 组织间结算取价接口
	 * @param entity 单据实体
	 * @param billIds 单据ID集合
	 * @see kd.scmc.ism.mservice.api.SettlePriceRuleService#doBillPricing(java.lang.String, java.util.List)
	 */
	@Override
	public Map<Long, Map<String, Object>> doBillPricing(String entity,List<Long> billIds) {
		
		// The executor receives a list of bill IDs and prices it through billPrice; each execution
		// yields its own map of entry ID to price info.
		BizBatchProcessor<Long, Map<Long, Map<String, Object>>> processor
				=new BizBatchProcessor<Long, Map<Long, Map<String, Object>>>(
				new IBizExecutor<Long, Map<Long, Map<String, Object>>>() {
					
					@Override
					public Map<Long, Map<String, Object>> execute(List<Long> elements) {
						return billPrice(entity, elements);
					}
				});
		
		Map<Long, Map<String, Object>> result= new HashMap<Long, Map<String,Object>>(16);
		// IDs are handed over first; doProcess then returns the list of per-execution result maps
		// collected by the processor.
		processor.addAllAndExec(billIds);
		List<Map<Long,Map<String, Object>>> doProcess = processor.doProcess();
		
		// Keys are entry IDs, so merging with putAll lets a later batch overwrite an earlier one
		// if the same entry ID appears twice.
		for(Map<Long, Map<String, Object>> map:doProcess){
			result.putAll(map);
		}
		
		return result;
	}
	
	/**
	 * Validates the entity against the mapping config, loads the bills, wraps each as a source
	 * bill model in a new request context, and runs the bill-pricing actions, which fill the
	 * coupled supply/demand models that parsePriceInfo then reads.
	 */
	private Map<Long, Map<String, Object>> billPrice(String entity,List<Long> billIds){

		DynamicObjectType type = EntityMetadataCache.getDataEntityType(entity);
		SettleBillMapCfg mapCfg=getServiceContext().getMapCfg();
		
		// Checked before any load so an unmapped entity aborts the whole call with a business
		// exception instead of building models without a mapping.
		if (!mapCfg.getBillEntitys().contains(entity)) {
			log.info(String.format("组织间结算取价接口：单据实体%s未配置结算单据映射。",entity));
			throw new KDBizException(MServiceLang.billNotConfigMapping(entity));
		}
		
		// The IDs are copied into an Object list because load takes an Object array.
		List<Object> ids= new ArrayList<Object>(16);
		for(Long billId:billIds){
			ids.add(billId);
		}
		DynamicObject[] bills = BusinessDataServiceHelper.load(ids.toArray(new Object[ids.size()]), type);
		
		// Only a fully empty load is rejected; if some IDs are missing, just the bills that were
		// found get models, and the missing ones produce no result entries.
		if(bills==null || bills.length==0){
			String failNoReson= String.valueOf(billIds);

			log.info(String.format("组织间结算取价接口：单据%s不存在。",failNoReson));
			throw new KDBizException(MServiceLang.billNotExist(failNoReson));
		}
		
		// The context records the entity and every requested ID, including any that failed to
		// load.
		ISMRequestContext req= ISMRequestContext.create(entity, billIds);
		for(DynamicObject bill:bills){
			req.addSrcBillModel(SettleBillModel.build(bill, mapCfg));
		}
		
		SettleActionProcessor.build(SettleActionFactory.buildBillPricingActions(), getServiceContext()).doProcess(req);
		return parsePriceInfo(req);
	}
	
	private Map<Long, Map<String, Object>> parsePriceInfo(ISMRequestContext req) {
		
		Map<Long, Map<String, Object>> billInfos= new HashMap<Long, Map<String,Object>>(16);
		
		List<CoupleSettleBillsModel> supDemBillInfos = req.getSupDemBillInfos();
		for(CoupleSettleBillsModel cpModel:supDemBillInfos){
			
			billInfos.putAll(parsePriceModelInfo(cpModel));
		}
		
		return billInfos;
	}

	/**
	 * Produces one map per coupled entry, keyed by entry ID. For example, if a price rule matched
	 * but no rule entry did, the map holds priceruleid, settlecy and exratedate when set, plus
	 * failreason; with no rule at all it holds only failreason.
	 */
	private Map<Long, Map<String, Object>> parsePriceModelInfo(CoupleSettleBillsModel cpModel) {
		
		Map<Long, Map<String, Object>> mapInfo= new HashMap<Long, Map<String,Object>>(2);
		
		DynamicObject priceRuleObj = cpModel.getPriceRuleObj();//取价方案
		Long settleCurrencyId = cpModel.getSettleCurrencyId();//结算币别
		Date exRateDate = cpModel.getExRateDate();//汇率日期
		
		for(CoupleSettleBillEntriesModel cpentry:cpModel.getEntries()){
				
			Map<String, Object> paramInfo= new HashMap<>();
			
			if(priceRuleObj!=null){
				
				paramInfo.put("priceruleid", priceRuleObj.getPkValue());
				
				if(settleCurrencyId!=null)
					paramInfo.put("settlecy", settleCurrencyId);
				
				if(exRateDate!=null)
					paramInfo.put("exratedate", exRateDate);

				DynamicObject priceRuleEntryObj = cpentry.getPriceRuleEntryObj();//取价方案分录
				
				if(priceRuleEntryObj!=null){
					
					paramInfo.put("priceruleentryid", priceRuleEntryObj.getPkValue());

					// Prices are reported only when a price currency is set and at least one
					// reprice value exists; the values returned are the calculated prices, not the
					// reprice fields.
					if (cpentry.getPriceCurrencyId() != 0
							&& (cpentry.getRePrice() != null
									|| cpentry.getRePriceWithTax() != null)) {
						
						BigDecimal price = cpentry.getCalPrice();
						BigDecimal taxPrice = cpentry.getCalPriceWithTax();
						
						paramInfo.put("price", price);
						paramInfo.put("priceandtax", taxPrice);
					}
					
					// A tax rate ID of zero means none was determined, so the key is left out.
					long taxRateId = cpentry.getTaxRateId();
					if (taxRateId != 0) {
						paramInfo.put("taxrateid", taxRateId);
					}
				}
				else{
					paramInfo.put("failreason", MServiceLang.noMatchedPriceRuleEntry());
				}
				
				mapInfo.put(cpentry.getId(), paramInfo);
			}
			else{
				paramInfo.put("failreason", MServiceLang.noMatchedPriceRule());
				mapInfo.put(cpentry.getId(), paramInfo);
			}
		}
		
		return mapInfo;
	}

	
	/**
	 * 批量组织间结算取价
	 * @param entity 结算单据实体
	 * @param billInfos 
	 * {id：billId,supid：supId,demid：demId} 
	 * @return {billId:{
	 * settlecy:settleCurrencyId,
	 * exratedate:exRateDate,
	 * failreason:failReason,
	 * billentry:{entryId:{
	 * price：price,
	 * priceandtax：priceAndTax,
	 * taxrateid:taxRateId,
	 * failreason:failReason
	 * }}
	 * }
	 * }
	 * @see kd.scmc.ism.mservice.api.SettlePriceRuleService#batchDoPricing(java.lang.String, java.util.List)
	 */
	@Override
	public Map<Long, Map<String, Object>> batchDoPricing(final String entity,List<Map<String, Long>> billInfos) {
		
		// Each execution receives a list of id/supid/demid maps and prices them through doPrice.
		BizBatchProcessor<Map<String, Long>, Map<Long, Map<String, Object>>> bizBatchProcessor
				=new BizBatchProcessor<Map<String, Long>, Map<Long, Map<String, Object>>>(
						new IBizExecutor<Map<String, Long>, Map<Long, Map<String, Object>>>() {
							
							@Override
							public Map<Long, Map<String, Object>> execute(List<Map<String, Long>> elements) {
								
								return doPrice(entity, elements);
							}
						});
		
		Map<Long, Map<String, Object>> result= new HashMap<Long, Map<String,Object>>(16);
		
		bizBatchProcessor.addAllAndExec(billInfos);
		List<Map<Long, Map<String, Object>>> doProcess = bizBatchProcessor.doProcess();
		
		// Keys here are settle bill IDs, so a bill repeated across batches keeps the last batch's
		// result.
		for(Map<Long, Map<String, Object>> map:doProcess){
			result.putAll(map);
		}
		
		return result;
	}
	
	/**
	 * The two lookups are keyed by bill ID. A repeated ID keeps its last supplier/demand pair, and
	 * a map missing supid or demid stores null for that side.
	 */
	private Map<Long, Map<String, Object>> doPrice(String entity,List<Map<String, Long>> billInfos){
		
		Map<Long,Long> billsupIds=new HashMap<Long,Long>(billInfos.size());
		Map<Long,Long> billdemIds=new HashMap<Long,Long>(billInfos.size());
		
		for(Map<String, Long> billInfoMap:billInfos){
			
			Long billId = billInfoMap.get("id");
			Long supId = billInfoMap.get("supid");
			Long demId = billInfoMap.get("demid");

			billsupIds.put(billId,supId);
			billdemIds.put(billId,demId);
		}
		
		SettleBillMapCfg mapCfg=getServiceContext().getMapCfg();
		
		if(!mapCfg.getBillEntitys().contains(entity)){
			
			log.info(String.format("组织间结算取价接口：单据实体%s未配置结算单据映射。",entity));
			throw new KDBizException(MServiceLang.billNotConfigMapping(entity));
		}
		
		// Loads all requested settle bills in one cached query on the id set; the returned map is
		// keyed by primary key.
		Map<Object, DynamicObject> billObjs = BusinessDataServiceHelper.loadFromCache(entity,
				new QFilter("id", "in", billsupIds.keySet()).toArray());
		
		if(billObjs.isEmpty()){
			String failNoReson= billsupIds.keySet().toString();
			log.info(String.format("组织间结算取价接口：单据%s不存在。",failNoReson));
			throw new KDBizException(MServiceLang.billNotExist(failNoReson));
		}
		
		// Unlike billPrice, the context starts empty and receives ready-built coupled models
		// instead of source bill models.
		ISMRequestContext req= ISMRequestContext.create();
				
		MainBillAssistant billAssistant = getServiceContext().getBillAssistant();
		
		/**
		 * 获取所有单据
		 */
		for(DynamicObject bill:billObjs.values()){
			
			SettleBillModel billModel= SettleBillModel.build(bill, mapCfg);
			
			long billId = billModel.getId();
			String srcBillEntity= (String) billModel.getValue("srcbillentity");
			Long srcBillId = (Long) billModel.getValue("srcbillid");
			// Preloading here is what lets getMainBillObj find the source bill in the linking loop
			// below.
			billAssistant.preLoadData(srcBillEntity, srcBillId);
			
			// Each settle bill becomes its own single-bill coupled model, and the caller's
			// supplier and demand IDs override whatever the bill carries.
			SelfCoupleSettleBilModel cpModel = SelfCoupleSettleBilModel.buildSingle(billModel);
			
			cpModel.setSupplierId(billsupIds.get(billId));
			cpModel.setDemandId(billdemIds.get(billId));

			req.addSupDemBillInfo(cpModel);
		}

		/**
		 * 关联源单分录模型
		 */
		for (CoupleSettleBillsModel cpModel : req.getSupDemBillInfos()) {

			String srcBillEntity= (String) cpModel.getValue("srcbillentity");
			Long srcBillId = (Long) cpModel.getValue("srcbillid");
			
			// Bills without a source entity or source ID are skipped, so their entries keep no
			// source entry model.
			if(StringUtils.isEmpty(srcBillEntity) || CommonUtils.idIsNull(srcBillId)){
				continue;
			}

			List<CoupleSettleBillEntriesModel> entries = cpModel.getEntries();

			for (CoupleSettleBillEntriesModel entry : entries) {
				
				// Each entry is looked up by its own source entity and ID; when the assistant
				// returns null, the entry stays unlinked rather than failing.
				SettleBillModel billModel = billAssistant.getMainBillObj(entry.getSrcBillEntity(), entry.getSrcBillId());
				
				if (billModel != null) {
					SettleBillEntryModel srcEntryModel = billModel.getEntryModel(entry.getSrcEntryId());
					entry.setSrcBillModel(srcEntryModel);
				}
			}
		}
		
		// This uses the pricing action set, not the bill-pricing set used by billPrice.
		SettleActionProcessor.build(SettleActionFactory.buildPricingActions(),getServiceContext()).doProcess(req);
		
		return parseMapInfo(req);
	}

	private Map<Long, Map<String, Object>> parseMapInfo(ISMRequestContext req) {

		Map<Long, Map<String, Object>> billInfos = new HashMap<Long, Map<String, Object>>(16);

		List<CoupleSettleBillsModel> supDemBillInfos = req.getSupDemBillInfos();
		for (CoupleSettleBillsModel cpModel : supDemBillInfos) {

			billInfos.putAll(parseModelInfo(cpModel));
		}

		return billInfos;
	}

	/**
	 * Result is keyed by settle bill ID. Bill-level keys are settlecy, exratedate or failreason.
	 * Entry-level results sit under "billentry" as a map from entry ID to price, priceandtax,
	 * taxrateid or failreason.
	 */
	private Map<Long, Map<String, Object>> parseModelInfo(CoupleSettleBillsModel cpModel) {

		Map<Long, Map<String, Object>> mapInfo = new HashMap<Long, Map<String, Object>>(2);

		DynamicObject priceRuleObj = cpModel.getPriceRuleObj();//取价方案

		for (SettleBillModel billModel : cpModel.getModels()) {
			Long billId=billModel.getId();
			Map<String, Object> paramInfo = CommonUtils.mapGetMapValue(mapInfo, billId);
			
			// Currency and exchange-rate date are reported only when a price rule matched;
			// otherwise the bill gets a rule-level failreason.
			if (priceRuleObj != null) {
				Long settleCurrencyId = cpModel.getSettleCurrencyId();//结算币别
				if (settleCurrencyId != null)
					paramInfo.put("settlecy", settleCurrencyId);

				Date exRateDate = cpModel.getExRateDate();//汇率日期
				if (exRateDate != null)
					paramInfo.put("exratedate", exRateDate);
			}else{
				paramInfo.put("failreason", MServiceLang.noMatchedPriceRule());
			}
		}
		
		// A coupled entry can group several settle bill entries, and each one gets its own price
		// map under its own bill.
		for (CoupleSettleBillEntriesModel cpentry : cpModel.getEntries()) {

			DynamicObject priceRuleEntryObj = cpentry.getPriceRuleEntryObj();//取价方案分录

			for(SettleBillEntryModel entryModel:cpentry.getModels()){

				long billId = entryModel.getBillModel().getId();

				Map<String, Object> billInfo = CommonUtils.mapGetMapValue(mapInfo, billId);
				
				// The entry map is created on first use so bills with several entries share one
				// "billentry" map.
				Map<Long, Object> entriesInfo = (Map<Long, Object>) billInfo.get("billentry");
				if (entriesInfo == null) {
					entriesInfo = new HashMap<Long, Object>(16);
					billInfo.put("billentry", entriesInfo);
				}
				
				Map<String, Object> priceInfo=new HashMap<String, Object>(3);
				if(priceRuleEntryObj!=null){
					if (cpentry.getPriceCurrencyId() != 0
							&& (cpentry.getRePrice() != null || cpentry.getRePriceWithTax() != null)) {

						// Unlike parsePriceModelInfo, prices here are read from the entry's source
						// object rather than from the coupled entry's calculated prices.
						BigDecimal price = (BigDecimal) entryModel.getValueFromSrcObj("price");
						BigDecimal taxPrice = (BigDecimal) entryModel.getValueFromSrcObj("priceandtax");
						
						priceInfo.put("price", price);
						priceInfo.put("priceandtax", taxPrice);
					}
					long taxRateId = cpentry.getTaxRateId();
					if (taxRateId != 0) {
						priceInfo.put("taxrateid", taxRateId);
					}
				}
				else{
					priceInfo.put("failreason", MServiceLang.noMatchedPriceRuleEntry());
				}
				entriesInfo.put(entryModel.getId(), priceInfo);
			}
		}

		return mapInfo;
	}
	/**
	 * 取上下文对象
	 * @return serviceContext
	 */
	public ISMServiceContext getServiceContext() {
		
		// Building happens on the first call only; later calls return the cached context.
		if(serviceContext==null){
			serviceContext= ISMServiceContext.buildOnlyService();
		}
		return serviceContext;
	}
}
