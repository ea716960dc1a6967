/*
 * Runs a pricing check on the bills selected in the "billlist" grid and shows the outcome in the
 * "pricingentity" grid and its "pricingsubentity" child grid. The "btnprice" button and the
 * "pricing" toolbar item both start doPricingValidate. That method gets a request context from
 * buildRequest and passes it to showResult. If no settle log with createstatus E or A exists for
 * the selected bills, buildRequest generates and prices new settle bills. Otherwise
 * existBillRePrice rebuilds supplier/demand bill pairs from the logs and reprices them.
 * getErrorInfo collects the messages for failed rows, ordered by row index.
 */
package kd.scmc.ism.formplugin.dynpage.validate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDException;
import kd.bos.form.MessageTypes;
import kd.bos.form.container.Tab;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.ism.business.action.SettleActionFactory;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.model.log.PricingTypeLogHandler;
import kd.scmc.ism.common.model.log.SettleLogHandler;
import kd.scmc.ism.common.model.mapper.DynamicObjectCacheMapper;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.common.utils.control.FormUtils;
import kd.scmc.ism.lang.FormLang;
import kd.scmc.ism.lang.ModelLang;
import kd.scmc.ism.lang.PricingLang;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillsModel;
import kd.scmc.ism.model.bill.impl.SettleBillEntryModel;
import kd.scmc.ism.model.bill.impl.SettleBillModel;

public class IsmFuncPricingValidateEdit extends AbstractIsmFuncValidateFormPlugin {


    /**
     * Calls super first so the base plugin keeps its own listeners, then adds a click listener for
     * the "btnprice" button and item listeners for the "advcontoolbarap" toolbar.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addClickListeners(new String[]{"btnprice"});
        addItemClickListeners(new String[]{"advcontoolbarap"});
    }

    @Override
    public void click(EventObject evt) {
        // The base handler runs first; only the "btnprice" key starts the pricing check here.
        super.click(evt);
        String key = FormUtils.getControlEventKey(evt);
        if ("btnprice".equals(key)) {
            doPricingValidate();
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        // The toolbar item "pricing" starts the same check as the button.
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        if ("pricing".equals(itemKey)) {
            doPricingValidate();
        }
    }

    /**
     * 真正执行定价计算
     */
    private void doPricingValidate() {
        // Clears earlier results before anything else, so old rows never mix with this run, even
        // when the run fails early.
        this.getModel().deleteEntryData("pricingentity");

        try {
            EntryGrid entryGrid = this.getView().getControl("billlist");
            // The selected row indexes are 0-based; every message adds 1 to them so the user sees
            // row numbers.
            int[] selectRowIndex = entryGrid.getSelectRows();

            List<DynamicObject> selectedBill = getSelectedBill(getBillType());
            if (CommonUtils.collectionIsEmpty(selectedBill)) {
                // With one selected row at index 2, the notification names row 3. With several
                // rows, the message lists one line per selected row.
                if (selectRowIndex.length == 1) {
                    this.getView().showErrorNotification(FormLang.billNotExist(selectRowIndex[0] + 1));
                } else {
                    this.getView().showMessage(FormLang.allFail(), getBillNotExistErrorInfo(selectRowIndex), MessageTypes.Default);
                }
                // The result tab is made visible on this early-return path too.
                this.getView().setVisible(true, new String[]{"tabap", "pricefunction"});
                return;
            }

            ISMRequestContext requestContext = buildRequest(selectedBill);
            showResult(requestContext, selectedBill, selectRowIndex);

            this.getView().setVisible(true, new String[]{"tabap", "pricefunction"});
        } catch (KDException e) {
            this.getView().showTipNotification(e.getMessage());
        } finally {
            this.getView().updateView("pricingentity");
            this.getView().updateView("pricingsubentity");
            Tab tab = this.getControl("tabap");
            tab.activeTab("pricefunction");
        }
    }

    /**
     * Collects the ids of all bills and makes one load of "ism_settlelog" rows whose sourceid is
     * one of those ids and whose createstatus is E or A. Generate-and-price actions run only when
     * none of the bills has such a log. If any bill has one, the whole set goes through
     * existBillRePrice and only the price actions.
     */
    public ISMRequestContext buildRequest(Collection<DynamicObject> bills) {
        // The set drops duplicate bill ids before they go into the filter.
        Set<Long> billIds = new HashSet(16);
        for (DynamicObject bill : bills) {
            billIds.add(bill.getLong("id"));
        }

        DynamicObject[] settleLogs = BusinessDataServiceHelper.load("ism_settlelog", "sourceid, biztraceno, groupkey," +
                        "entryentity.settlebilltype, entryentity.settlebilltype, entryentity.settlebillid, entryentity.settlebillno," +
                        "entryentity.settlepath, entryentity.esupsettleorg, entryentity.edemandorg, entryentity.settlerelation, entryentity.relationtype, entryentity.bizflow",
                new QFilter("sourceid", "in", billIds).and("createstatus", "in", new String[]{"E", "A"}).toArray());

        if (settleLogs.length == 0) {
            //生成结算单
            ISMRequestContext requestContext = ISMRequestContext.create(getBillType(), billIds);
            executeActions(requestContext, SettleActionFactory.getGenAndPriceActions());
            return requestContext;
        } else {
            //重计算结算单
            ISMRequestContext requestContext = existBillRePrice(bills, Arrays.asList(settleLogs));
            executeActions(requestContext, SettleActionFactory.getPriceActions());
            return requestContext;
        }
    }

    /**
     * 存在结算单时，查询所有对应的订单的所有路径的结算单
     */
    private ISMRequestContext existBillRePrice(Collection<DynamicObject> bills, Collection<DynamicObject> settleLogs) {
        ISMRequestContext requestContext = ISMRequestContext.create();//重载单据model
        for (DynamicObject bill : bills) {
            SettleBillModel billModel = SettleBillModel.build(bill, getServiceContext().getMapCfg());
            requestContext.addSrcBillModel(billModel);
        }

        // Maps each settle relation detail row id to its row; the settlepath id of each entry is
        // looked up in this map.
        Map<Long, DynamicObject> entryPaths = getPathEntyMap(settleLogs);
        Map<String, SettleBillModel> srcBills = new HashMap(16);
        Map<String, Long> supBillsInfos = new HashMap(16);
        Map<String, Long> demBillsInfos = new HashMap(16);
        Map<String, CoupleSettleBillsModel> cpModels = new HashMap(16);
        Map<String, Set<Long>> needQueryBillInfo = new HashMap(16);
        for (DynamicObject settleLog : settleLogs) {
            long srcBillId = settleLog.getLong("sourceid");
            for (DynamicObject entry : settleLog.getDynamicObjectCollection("entryentity")) {
                String stbillEntity = entry.getDynamicObject("settlebilltype").getString("number");
                long stBillId = entry.getLong("settlebillid");
                long spathId = entry.getLong("settlepath");
                long supOrgId = DynamicObjectUtil.getPkValue(entry.getDynamicObject("esupsettleorg"));
                long demOrgId = DynamicObjectUtil.getPkValue(entry.getDynamicObject("edemandorg"));
                // For example, source 100, path 7, supplier org 11 and demand org 22 give
                // "100-7-11-22". The supplier entry and the demand entry with these values fall on
                // the same key.
                String cacheKey = "" + srcBillId + "-" + spathId + "-" + supOrgId + "-" + demOrgId;
                srcBills.put(cacheKey, requestContext.getSrcBillModel(srcBillId));

                String relType = entry.getString("relationtype");
                // The relation type decides which side gets this settle bill id; a second entry of
                // the same type and key replaces the first.
                if ("supplier".equals(relType)) {
                    supBillsInfos.put(cacheKey, stBillId);
                } else if ("demand".equals(relType)) {
                    demBillsInfos.put(cacheKey, stBillId);
                } else {
                    // Entries whose type is neither supplier nor demand create no pair and add no
                    // bill to load. Their source model is still stored under the key.
                    continue;
                }
                CoupleSettleBillsModel cpModel = cpModels.get(cacheKey);
                if (cpModel == null) {
                    cpModel = CoupleSettleBillsModel.build();
                    cpModel.setSupplierId(supOrgId);
                    cpModel.setDemandId(demOrgId);
                    cpModel.setEntrySettleRelation(entryPaths.get(spathId));
                    cpModels.put(cacheKey, cpModel);
                }
                //待查询的单据信息
                CommonUtils.mapGetSetValue(needQueryBillInfo, stbillEntity).add(stBillId);
            }
            requestContext.getAllLogs().put(srcBillId, SettleLogHandler.load(settleLog));
        }

        // No supplier or demand entry was found, so the context returns with only source models
        // and logs, and no pairs.
        if (needQueryBillInfo.isEmpty()) {
            return requestContext;
        }

        Map<Long, SettleBillModel> sdbillModels = getSupAndDemModels(needQueryBillInfo);
        for (Map.Entry<String, CoupleSettleBillsModel> cpModelEntry : cpModels.entrySet()) {
            String cacheKey = cpModelEntry.getKey();
            CoupleSettleBillsModel model = cpModelEntry.getValue();
            // Pairs each key's source model with its supplier and demand settle bill models,
            // looked up by settle bill id. A side with no id for the key, or an id that was not
            // loaded, is passed as null.
            model.init(srcBills.get(cacheKey), sdbillModels.get(supBillsInfos.get(cacheKey)), sdbillModels.get(demBillsInfos.get(cacheKey)));
            requestContext.addSupDemBillInfo(model);
        }
        return requestContext;
    }

    /**
     * Gathers the settle relation id of every log entry, loads those relations in one cached
     * query, and flattens their "settlerelationdetail" rows into a map keyed by each row's primary
     * key.
     */
    private Map<Long, DynamicObject> getPathEntyMap(Collection<DynamicObject> settleLogs) {
        Map<Long, DynamicObject> entryPaths = new HashMap<Long, DynamicObject>(settleLogs.size());
        Set<Long> relations = new HashSet<Long>(settleLogs.size());
        for (DynamicObject settleLog : settleLogs) {
            for (DynamicObject entry : settleLog.getDynamicObjectCollection("entryentity")) {
                relations.add(DynamicObjectUtil.getPkValue(entry.getDynamicObject("settlerelation")));
            }
        }
        Map<Object, DynamicObject> relationObjs = BusinessDataServiceHelper.loadFromCache("ism_settlerelations", new QFilter("id", "in", relations).toArray());
        for (DynamicObject relationObj : relationObjs.values()) {
            DynamicObjectCollection entries = relationObj.getDynamicObjectCollection("settlerelationdetail");
            for (DynamicObject entry : entries) {
                entryPaths.put(DynamicObjectUtil.getPkValue(entry), entry);
            }
        }
        return entryPaths;
    }

    //收集所有的结算单信息
    private Map<Long, SettleBillModel> getSupAndDemModels(Map<String, Set<Long>> needQueryBillInfo) {
        Map<Long, SettleBillModel> sdbillModels = new HashMap(16);
        for (Map.Entry<String, Set<Long>> billInfo : needQueryBillInfo.entrySet()) {
            String entity = billInfo.getKey();
            Set<Long> values = billInfo.getValue();
            Map<Object, DynamicObject> settleBills = BusinessDataServiceHelper.loadFromCache(entity, new QFilter("id", "in", values).toArray());
            for (DynamicObject stbill : settleBills.values()) {
                sdbillModels.put(stbill.getLong("id"), SettleBillModel.build(stbill, getServiceContext().getMapCfg()));
            }
        }
        return sdbillModels;
    }


    //将验证的结果展示到界面
    private void showResult(ISMRequestContext requestContext, List<DynamicObject> selectedBill, int[] selectedRowIndex) {
        DynamicObjectCacheMapper cacheMapper = this.getServiceContext().getService(DynamicObjectCacheMapper.class);
        List<CoupleSettleBillsModel> supDemBillInfos = requestContext.getSupDemBillInfos();
        Map<Long, String> billMap = getBillIdAndNo(selectedBill);

        boolean showSuccess = true;
        String errorInfo = getErrorInfo(billMap, supDemBillInfos);
        // Non-empty error text means at least one selected bill failed. If no pair exists at all,
        // everything failed: the grid is not filled, and with one row a notification names that
        // row. If some pairs exist, a partial-fail message is shown, the grid is still filled, and
        // the success notice is suppressed.
        if (StringUtils.isNotEmpty(errorInfo)) {
            showSuccess = false;
            if (supDemBillInfos.isEmpty()) {
                if (selectedRowIndex.length == 1) {
                    this.getView().showErrorNotification(FormLang.pricingValidateFail(selectedRowIndex[0] + 1));
                } else {
                    this.getView().showMessage(FormLang.allFail(), errorInfo, MessageTypes.Default);
                }
                return;
            }
            this.getView().showMessage(FormLang.partFail(), errorInfo, MessageTypes.Default);
        }

        // The four log handlers are fetched once. Currency and exchange-rate logs are read by pair
        // id, price and tax-rate logs by pair-entry id.
        PricingTypeLogHandler currencyHandler = requestContext.getPricingLogHandler().getTypeLogHandler("currency");
        PricingTypeLogHandler exrateDateHandler = requestContext.getPricingLogHandler().getTypeLogHandler("exrate");
        PricingTypeLogHandler priceHandler = requestContext.getPricingLogHandler().getTypeLogHandler("price");
        PricingTypeLogHandler taxrateHandler = requestContext.getPricingLogHandler().getTypeLogHandler("taxrate");

        //填充主体日志
        for (CoupleSettleBillsModel billsModel : supDemBillInfos) {
            // Maps each settle bill of this pair to its parent row index, so that later entry rows
            // are attached under the right bill.
            Map<Long, Integer> billIdToEntry = new HashMap<>(supDemBillInfos.size());
            for (SettleBillModel billModel : billsModel.getModels()) {
                int i = this.getModel().createNewEntryRow("pricingentity");
                long id = billModel.getId();
                long srcBillId = billsModel.getSrcBillModel().getId();
                // billMap turns the source bill id into its bill number, so the column holds a
                // number rather than the id.
                this.getModel().setValue("srcbillid", billMap.get(srcBillId), i);//订单编号
                this.getModel().setValue("pricingbillid", id, i);
                this.getModel().setValue("pricingbllno", billModel.getObj().get("billno"), i);
                this.getModel().setValue("pricingbillentity", billModel.getBillEntityType(), i);

                //币别
                this.getModel().setValue("pricingsettlecurrency", billsModel.getSettleCurrencyId(), i);

                //汇率日期
                this.getModel().setValue("pricingexratedate", billsModel.getExRateDate(), i);

                //定价规则
                this.getModel().setValue("pricingpricerule", billsModel.getPriceRuleObj(), i);

                StringBuilder headInfo = new StringBuilder();
                // An unpriced pair shows its reason. A priced pair shows its currency log followed
                // by its exchange-rate log, each ended by a newline.
                if (!billsModel.isPricing()) {
                    headInfo.append(billsModel.getPricedReason());
                    headInfo.append("\n");
                } else {
                    List<String> curInfo = currencyHandler.getLogInfos().get(billsModel.getId());
                    headInfo.append(PricingLang.currencyInfo(curInfo));
                    headInfo.append("\n");

                    List<String> exrateInfo = exrateDateHandler.getLogInfos().get(billsModel.getId());
                    headInfo.append(PricingLang.exrateDateInfo(exrateInfo));
                    headInfo.append("\n");
                }
                this.getModel().setValue("pricinglog", headInfo.toString(), i);
                // The same text goes into both "pricinglog" and "pricinglog_tag".
                this.getModel().setValue("pricinglog_tag", headInfo.toString(), i);
                billIdToEntry.put(id, i);
            }

            List<CoupleSettleBillEntriesModel> cpEntries = billsModel.getEntries();
            for (CoupleSettleBillEntriesModel cpEntryModel : cpEntries) {

                for (SettleBillEntryModel entryModel : cpEntryModel.getModels()) {
                    long id = entryModel.getBillModel().getId();
                    // The parent row is picked by the id of the settle bill that owns the entry.
                    // The child collection of that row is read and a new element is appended to
                    // it.
                    Integer i = billIdToEntry.get(id);

                    DynamicObjectCollection value = (DynamicObjectCollection) this.getModel().getValue("pricingsubentity", i);
                    DynamicObject add = value.addNew();

                    add.set("pricingentryid", entryModel.getId());
                    add.set("pricingseq", entryModel.getObj().get("seq"));

                    DynamicObject materialObj = (DynamicObject) entryModel.getValue("material");
                    // The material column is set only when the entry has a material; the master
                    // object replaces the value stored on the entry.
                    if (materialObj != null) {
                        DynamicObject material = DynamicObjectUtil.getMaterialMasterObject(materialObj);
                        add.set("pricingmaterial",material);
                    }
                    // Currency, price unit and tax rate are resolved to objects by id through the
                    // cache mapper. Prices come from the pair entry; "pricingunit2" comes from the
                    // settle bill entry itself.
                    add.set("pricingcurrency", cacheMapper.get("bd_currency",cpEntryModel.getPriceCurrencyId()));
                    add.set("pricingunit", cacheMapper.get("bd_measureunits", cpEntryModel.getPriceUnit()));
                    add.set("pricingprice", cpEntryModel.getRePrice());
                    add.set("pricingtaxprice", cpEntryModel.getRePriceWithTax());
                    add.set("pricingtaxrate", cacheMapper.get("bd_taxrate", cpEntryModel.getTaxRateId()));
                    add.set("pricingunit2", entryModel.getValue("unit"));
                    add.set("pricingcalprice", cpEntryModel.getCalPrice());
                    add.set("pricingcaltaxprice", cpEntryModel.getCalPriceWithTax());

                    StringBuilder entryInfo = new StringBuilder();
                    // Same pattern as the header: an unpriced entry shows its reason, a priced one
                    // shows its price log and then its tax-rate log.
                    if (!cpEntryModel.isPricing()) {
                        entryInfo.append(cpEntryModel.getPricedReason());
                        entryInfo.append("\n");
                    } else {
                        List<String> priceInfo = priceHandler.getLogInfos().get(cpEntryModel.getId());
                        entryInfo.append(PricingLang.priceInfo(priceInfo));
                        entryInfo.append("\n");

                        List<String> taxrateInfo = taxrateHandler.getLogInfos().get(cpEntryModel.getId());
                        entryInfo.append(PricingLang.taxRateInfo(taxrateInfo));
                        entryInfo.append("\n");
                    }
                    add.set("pricingentrylog", entryInfo.toString());
                    add.set("pricingentrylog_tag", entryInfo.toString());

                }
            }
        }

        // Reached only when no error text was built.
        if (showSuccess) {
            this.getView().showSuccessNotification(ModelLang.settleSuccess());
        }

        this.getView().updateView("pricingentity");
    }

    //需要结算的单据没有生成结算单
    private String getErrorInfo(Map<Long, String> selectedBill, List<CoupleSettleBillsModel> supDemBillInfos) {
        Map<Long, String> notExistBill = getSelectedBillNotExist(selectedBill);

        Set<Long> hasSettleBillIds = new HashSet<>(supDemBillInfos.size());
        for (CoupleSettleBillsModel billModel : supDemBillInfos) {
            hasSettleBillIds.add(billModel.getSrcBillModel().getId());
        }

        List<String> noSettleBillNo = new ArrayList(16);
        for (Map.Entry<Long, String> entry : selectedBill.entrySet()) {
            if (!hasSettleBillIds.contains(entry.getKey())) {
                noSettleBillNo.add(entry.getValue());
            }
        }

        StringBuilder errorInfo = new StringBuilder();
        Map<Integer, String> errorInfoMap = new TreeMap<>();
        for (long index : notExistBill.keySet()) {
            // The keys of notExistBill are used directly as 0-based row indexes and shifted to
            // 1-based for display.
            errorInfoMap.put((int)index, FormLang.billNotExist((int)index + 1));
        }
        if (!noSettleBillNo.isEmpty()) {
            List<Integer> noSettleBillIndex = getBillIndex(noSettleBillNo);
            for (int index : noSettleBillIndex) {
                errorInfoMap.put(index, FormLang.pricingValidateFail(index + 1));
            }
        }

        for (Map.Entry<Integer, String> entry : errorInfoMap.entrySet()) {
            errorInfo.append(entry.getValue());
            errorInfo.append("\n");
        }
        return errorInfo.toString();
    }

    /**
     * Builds one not-exist line per selected row, ended by a newline. For example, rows {0, 3}
     * give lines for rows 1 and 4; an empty array gives an empty string.
     */
    public String getBillNotExistErrorInfo(int[] rowIndex) {
        StringBuilder errorInfo = new StringBuilder();
        for (int index : rowIndex) {
            errorInfo.append(FormLang.billNotExist(index + 1));
            errorInfo.append("\n");
        }
        return errorInfo.toString();
    }

}
