/*
 * Drives an inter-org settlement check page: for the bills picked in the bill list it runs the
 * settlement pre-match actions and fills result grids, and it pushes target bills for a chosen
 * settlement path. A source-match click clears five result entries, runs every pre-match action
 * against one shared request context, then reads that context's match units and relation models
 * into the settlement-judge, business-direction, relation, relation-detail and settle-parameter
 * grids. Picking a settlement relation rebuilds the path combo, whose item values are row indexes
 * into the relation's detail rows. Generating bills reads that index back to find the path and its
 * conversion row.
 */
package kd.scmc.ism.formplugin.dynpage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.KDException;
import kd.bos.form.container.Tab;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.util.StringUtils;
import kd.scmc.ism.business.action.AbstractSettleAction;
import kd.scmc.ism.business.action.SettleActionFactory;
import kd.scmc.ism.business.helper.BotpPushHepler;
import kd.scmc.ism.business.helper.PageShowHelper;
import kd.scmc.ism.common.errocode.ISMErrorCode;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.result.SettleOperResult;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.common.utils.control.FormUtils;
import kd.scmc.ism.formplugin.dynpage.validate.AbstractIsmFuncValidateFormPlugin;
import kd.scmc.ism.lang.FormLang;
import kd.scmc.ism.lang.ModelLang;
import kd.scmc.ism.model.mapcfg.SettleBillMapCfg;
import kd.scmc.ism.model.match.entity.MatchResult;
import kd.scmc.ism.model.match.unit.impl.BizDirectMatchUnit;
import kd.scmc.ism.model.match.unit.impl.SettleJudgeMatchUnit;
import kd.scmc.ism.model.match.unit.impl.SettleParamMatchUnit;
import kd.scmc.ism.model.match.unit.impl.SettleRelationMatchUnit;
import kd.scmc.ism.model.relation.AbstractRelationModel;
import kd.scmc.ism.model.relation.RelationEntryModel;

public class IsmFuncValidateFromPlugin extends AbstractIsmFuncValidateFormPlugin {
	@Override
	public void registerListener(final EventObject e) {
		// Plain button clicks are routed to click, and toolbar item clicks to itemClick.
		super.addClickListeners(new String[] {
			"generatebill", "btnsource"
		});
		super.addItemClickListeners(new String[] {
			"bizdirectbar", "settlejudgebar", "relationmatchbar", "batchexecutebar", "parammatchbar"
		});
	}

	@Override
	public void afterBindData(final EventObject e) {
		super.afterBindData(e);
		// The result tabs stay hidden until a match has run; clickSrcMatch makes them visible
		// again.
		super.getView().setVisible(Boolean.FALSE, new String[] {
			"tabap", "tabpageap", "pricefunction"
		});
	}

	@Override
	public void click(final EventObject e) {
		super.click(e);
		final String key = FormUtils.getControlEventKey(e);
		switch (key) {
			case "generatebill":
				this.clickGenerateBill(this.getBillType());
				break;
			case "btnsource":
				this.clickSrcMatch();
				break;
		}
	}

	@Override
	public void itemClick(final ItemClickEvent evt) {
		super.itemClick(evt);
		final String itemKey = evt.getItemKey();
		switch (itemKey) {
			case "bizjudge":
			case "judgesettle":
			case "relationmatch":
			// All four match toolbar items run the same full pre-match and refill every result
			// grid, not just the one they name.
			case "parammatch": {
				this.clickSrcMatch();
				break;
			}
			default: {
				break;
			}
		}
	}

	@Override
	public void propertyChanged(final PropertyChangedArgs e) {
		super.propertyChanged(e);
		final String key = e.getProperty().getName();
		switch (key) {
			case "generaterelation":
				this.changeGenerateRelation(e);
				break;
		}
	}

	/**
	 * Clears and refills all result grids from one pre-match run; the finally block refreshes the
	 * grids and switches to the result tab whether the run succeeded, found no bills or threw a
	 * KDException.
	 */
	private void clickSrcMatch() {
		this.getModel().getDataEntity(true);
		final IDataModel model = this.getModel();
		// The fill methods below write rows starting from index 0, so these entries must be
		// emptied first; without this, old rows would mix with new ones.
		model.deleteEntryData("judgesettleentry");
		model.deleteEntryData("bizdirectjudgelist");
		model.deleteEntryData("matchrelations");
		model.deleteEntryData("spentryentity");
		model.deleteEntryData("stpentry");
		try {
			final String billtype = this.getBillType();
			final List<DynamicObject> bills = this.getSelectedBill(billtype);
			// With nothing resolved, the error map is keyed by the bill number of each row
			// selected in the bill grid, each paired with the bill-not-exist message.
			if (CommonUtils.collectionIsEmpty(bills)) {
				final EntryGrid entryGrid = this.getView().getControl("billlist");
				final int[] selectRowIndex = entryGrid.getSelectRows();
				PageShowHelper.showOperResult(this.getView(), this.getErrorInfoWithNo(selectRowIndex));
				this.getView().setVisible(Boolean.TRUE, new String[] {
					"tabap", "tabpageap"
				});
				return;
			}
			final Set<Long> billIds = DynamicObjectUtil.getDynamicObjectIds(bills);
			final ISMRequestContext requestContext = ISMRequestContext.create(billtype, billIds);
			final ISMServiceContext sbizContext = ISMServiceContext.build();
			// 结算预匹配
			final List<AbstractSettleAction> settleActions = SettleActionFactory.buildPreMatchActions();
			// Every action shares the same request and service context, so later actions and the
			// show methods below see the match units and relations stored by earlier ones.
			for (final AbstractSettleAction action : settleActions) {
				action.setReqContext(requestContext);
				action.setServiceContext(sbizContext);
				action.action();
			}
			// The four grids are filled between beginInit and endInit on the model.
			model.beginInit();
			this.showSettleJudge(bills, requestContext);
			this.showBizDirectInfo(bills, requestContext);
			this.showRelationMatch(bills, requestContext);
			this.showSettleParam(bills, requestContext);
			model.endInit();
			// 提示信息
			final Map<Long, String> selectedBillIdAndNo = this.getBillIdAndNo(bills);
			// Selected bills that are not found get a bill-not-exist failure added to the
			// operation result before it is shown.
			final Map<Long, String> billNotExist = this.getSelectedBillNotExist(selectedBillIdAndNo);
			this.addErrorInfo(requestContext.getOperResult(), billNotExist);
			this.showSettleOperateResult(requestContext.getOperResult(), billNotExist);
			this.getView().setVisible(Boolean.TRUE, new String[] {
				"tabap", "tabpageap"
			});
		} catch (KDException e) {
			this.getView().showTipNotification(e.getMessage());
		} finally {
			this.getView().updateView("judgesettleentry");
			this.getView().updateView("bizdirectjudgelist");
			this.getView().updateView("matchrelations");
			this.getView().updateView("spentryentity");
			this.getView().updateView("spsubentryentity");
			this.getView().updateView("stpentry");
			final Tab tab = this.getControl("tabap");
			tab.activeTab("tabpageap");
		}
	}

	/**
	 * 展示业务判断后可供结算
	 *
	 * @param bills
	 * @param requestContext
	 */
	private void showSettleJudge(final List<DynamicObject> bills, final ISMRequestContext requestContext) {
		final IDataModel model = this.getModel();
		final Map<Long, MatchResult<?>> matchUnits = requestContext.getMatchUnits(SettleJudgeMatchUnit.class);
		final int[] indexs = model.batchCreateNewEntryRow("judgesettleentry", bills.size());
		int i = 0;
		for (final DynamicObject bill : bills) {
			final long billId = bill.getLong("id");
			final int index = indexs[i];
			model.setValue("judgebillno", bill.getString("billno"), index);
			if (CommonUtils.mapIsNotEmpty(matchUnits)) {
				final MatchResult<?> result = matchUnits.get(billId);
				if (result != null) {
					model.setValue("interorgsettleconfig", result.getMatchedUnit().getResultObject(), index);
				}
			}
			++i;
		}
	}

	/**
	 * 展示业务流向匹配结果
	 *
	 * @param bills
	 * @param requestContext
	 */
	private void showBizDirectInfo(final List<DynamicObject> bills, final ISMRequestContext requestContext) {
		final IDataModel model = this.getModel();
		final Map<Long, MatchResult<?>> matchUnits = requestContext.getMatchUnits(BizDirectMatchUnit.class);
		final int[] indexs = model.batchCreateNewEntryRow("bizdirectjudgelist", bills.size());
		int i = 0;
		for (final DynamicObject bill : bills) {
			final int index = indexs[i];
			model.setValue("bizdirectbillno", bill.getString("billno"), index);
			if (null != matchUnits) {
				final long billId = bill.getLong("id");
				final MatchResult<?> result = matchUnits.get(billId);
				if (result != null) {
					model.setValue("bizdirect", result.getMatchedUnit().getResultObject(), index);
				}
			}
			++i;
		}
	}

	/**
	 * Unlike the two methods above, relation match results are keyed by entry id, not bill id. It
	 * fills matchrelations with one row per matched entry, then spentryentity with one row per
	 * relation model and a sub-row per selected entry row.
	 */
	private void showRelationMatch(final List<DynamicObject> bills, final ISMRequestContext requestContext) {
		final SettleBillMapCfg mapCfg = SettleBillMapCfg.buildAll();
		final Map<Long, MatchResult<?>> matchUnits = requestContext.getMatchUnits(SettleRelationMatchUnit.class);
		final IDataModel model = this.getModel();
		// With no relation match results, neither grid gets rows.
		if (matchUnits == null || matchUnits.size() == 0) {
			return;
		}
		final String materialKey = mapCfg.getFieldKey(this.getBillType(), "material");
		// Rows are pre-created to the number of match results. Index i advances only when an entry
		// has a result, so matched entries take consecutive rows.
		final int[] rowIndexs = model.batchCreateNewEntryRow("matchrelations", matchUnits.size());
		int i = 0;
		final Map<Long, DynamicObject> billInfos = new HashMap<>(bills.size());
		// Entry lookup across all selected bills, used below to resolve the entry ids stored in
		// each relation model's rows.
		final Map<Long, DynamicObject> entryInfos = new HashMap<>(bills.size());
		for (final DynamicObject bill : bills) {
			billInfos.put(DynamicObjectUtil.getPkValue(bill), bill);
			final String entryKey = mapCfg.getFieldKey(bill.getDataEntityType().getName(), "billentry");
			final String billno = bill.getString("billno");
			final DynamicObjectCollection entries = bill.getDynamicObjectCollection(entryKey);
			for (final DynamicObject entry : entries) {
				final long entryid = entry.getLong("id");
				entryInfos.put(entryid, entry);
				final MatchResult<?> result = matchUnits.get(entryid);
				if (result == null) {
					continue;
				}
				final int rowIndex = rowIndexs[i];
				model.setValue("matchrelationbillno", billno, rowIndex);
				model.setValue("matchrelationentryid", entry.getLong("id"), rowIndex);
				if (StringUtils.isNotEmpty(materialKey)) {
					DynamicObject material = entry.getDynamicObject(materialKey);
					// A material value whose entity type is not bd_material is replaced by its
					// masterid object, so the column always receives the bd_material form.
					if (material != null && !"bd_material".equals(material.getDataEntityType().getName())) {
						material = material.getDynamicObject("masterid");
					}
					model.setValue("matchrelationmaterial", material, rowIndex);
				}
				model.setValue("matchedrelation", result.getMatchedUnit().getResultObject(), rowIndex);
				model.setValue("matchrelationseq", entry.get("seq"), rowIndex);
				++i;
			}
		}
		final Map<Long, List<AbstractRelationModel>> relations = requestContext.getRelations();
		int totalSize = 0;
		// One spentryentity row per relation model across all bills. For example, two relations on
		// one bill and one on another give totalSize 3 and rows 0 to 2.
		for (final List<AbstractRelationModel> relModels : relations.values()) {
			totalSize += relModels.size();
		}
		if (totalSize == 0) {
			return;
		}
		model.batchCreateNewEntryRow("spentryentity", totalSize);
		// j starts at 0 because clickSrcMatch emptied spentryentity before this call, so the new
		// rows begin at index 0.
		int j = 0;
		final Set<Map.Entry<Long, List<AbstractRelationModel>>> entrySet = relations.entrySet();
		for (final Map.Entry<Long, List<AbstractRelationModel>> relationEntry : entrySet) {
			final Long billId = relationEntry.getKey();
			// Relations are keyed by bill id, which matches the primary key used to fill billInfos
			// above.
			final DynamicObject bill = billInfos.get(billId);
			final List<AbstractRelationModel> value = relationEntry.getValue();
			for (final AbstractRelationModel relationModel : value) {
				model.setValue("spbillno", bill.getString("billno"), j);
				model.setValue("sprelation", relationModel.getRelationObj(), j);
				model.setValue("spentrysize", relationModel.getRows().size(), j);
				model.setValue("spsuporg", relationModel.getSupplierId(), j);
				model.setValue("spdemandorg", relationModel.getDemandId(), j);
				final DynamicObjectCollection subEntries = (DynamicObjectCollection) this.getModel().getValue("spsubentryentity", j);
				// Each relation row's sub-entry is rebuilt from scratch, with one sub-row per
				// selected entry row of that relation.
				subEntries.clear();
				final Collection<ListSelectedRow> values = relationModel.getRows().values();
				for (final ListSelectedRow row : values) {
					final DynamicObject rowEntry = subEntries.addNew();
					final Long entryId = (Long) row.getEntryPrimaryKeyValue();
					rowEntry.set("spentryid", entryId);
					final DynamicObject entry = entryInfos.get(entryId);
					rowEntry.set("spentryseq", entry.get("seq"));
					if (StringUtils.isNotEmpty(materialKey)) {
						DynamicObject material = entry.getDynamicObject(materialKey);
						if (material != null && !"bd_material".equals(material.getDataEntityType().getName())) {
							material = material.getDynamicObject("masterid");
						}
						rowEntry.set("spentrymaterial", material);
					}
				}
				++j;
			}
		}
	}

	/**
	 * 展示结算参数匹配结果
	 * 
	 * @param bills
	 * @param requestContext
	 */
	private void showSettleParam(final List<DynamicObject> bills, final ISMRequestContext requestContext) {
		final IDataModel model = this.getModel();
		final Map<Long, List<AbstractRelationModel>> relations = requestContext.getRelations();
		for (final DynamicObject bill : bills) {
			final Long billId = DynamicObjectUtil.getPkValue(bill);
			final String billNo = bill.getString("billno");
			final List<AbstractRelationModel> relationModels = relations.get(billId);
			if (relationModels == null) {
				continue;
			}
			for (final AbstractRelationModel relModel : relationModels) {
				final DynamicObject relationObj = relModel.getRelationObj();
				final Long headSupplierId = relModel.getSupplierId();
				final Long headDemandId = relModel.getDemandId();
				for (final RelationEntryModel relEntryModel : relModel.getRelationEntries()) {
					final Long entrySupplierId = relEntryModel.getSupplierId();
					final Long entryDemandId = relEntryModel.getDemandId();
					final int entrySeq = relEntryModel.getObj().getInt("seq");
					MatchResult<SettleParamMatchUnit> settleParamMU = relEntryModel.getSettleParamMU();
					if (settleParamMU == null) {
						continue;
					}
					if (!settleParamMU.isMatch()) {
						continue;
					}
					final int row = model.createNewEntryRow("stpentry");
					model.setValue("stpbillno", billNo, row);
					model.setValue("stprelation", relationObj, row);
					model.setValue("stpsupplier", headSupplierId, row);
					model.setValue("stpdemand", headDemandId, row);
					model.setValue("stprelationseq", entrySeq, row);
					model.setValue("stpesupplier", entrySupplierId, row);
					model.setValue("sptedemand", entryDemandId, row);
					model.setValue("settleparam", settleParamMU.getMatchedUnit().getResultObject(), row);
				}
			}
		}
	}

	/**
	 * Rebuilds the generatepath combo from the chosen relation's detail rows. Each item is
	 * captioned "supplier name-demand name" and its id and value are the detail row's index. For
	 * example, the third detail row becomes value "2", which clickGenerateBill parses back.
	 */
	private void changeGenerateRelation(final PropertyChangedArgs e) {
		final ChangeData[] changeDatas = e.getChangeSet();
		final Map<Integer, String> pathKeys = new HashMap<Integer, String>();
		// The old path choice is cleared, because its index may not point to the same detail row
		// under the new relation.
		this.getModel().setValue("generatepath", null);
		for (final ChangeData changeData : changeDatas) {
			final DynamicObject settleRelation = (DynamicObject) changeData.getNewValue();
			// pathKeys is cleared for each change, so only the last change in the set decides the
			// combo items.
			pathKeys.clear();
			if (null != settleRelation) {
				final DynamicObjectCollection paths = settleRelation.getDynamicObjectCollection("settlerelationdetail");
				for (int i = 0; i < paths.size(); ++i) {
					final DynamicObject path = paths.get(i);
					final DynamicObject supplier = path.getDynamicObject("supplier");
					final DynamicObject demand = path.getDynamicObject("demand");
					final String pathStr = supplier.getString("name") + '-' + demand.getString("name");
					pathKeys.put(i, pathStr);
				}
			}
		}
		final List<ComboItem> itemList = new ArrayList<ComboItem>(pathKeys.size());
		for (final Map.Entry<Integer, String> keys : pathKeys.entrySet()) {
			final Integer index = keys.getKey();
			final String value = keys.getValue();
			final LocaleString caption1 = new LocaleString(value);
			final ComboItem item = new ComboItem();
			item.setCaption(caption1);
			item.setId("" + index);
			item.setValue("" + index);
			itemList.add(item);
		}
		final ComboEdit generatePathComb = this.getView().getControl("generatepath");
		generatePathComb.setComboItems(itemList);
		this.getView().updateView("generatepath");
	}

	/**
	 * Pushes one target bill per selected bill through a conversion rule taken from the chosen
	 * path's plan rows, collecting push failures and missing bills into one result that is shown
	 * at the end.
	 */
	private void clickGenerateBill(final String billtype) {
		final List<DynamicObject> bills = this.getSelectedBill(billtype);
		final DynamicObject relation = (DynamicObject) this.getValue("generaterelation");
		final int pathIndex = Integer.parseInt(this.getStrValue("generatepath"));
		final DynamicObject path = relation.getDynamicObjectCollection("settlerelationdetail").get(pathIndex);
		// The plan row of the path whose source bill type is the bill type gives the target bill
		// type and the conversion rule.
		DynamicObject planRow = null;
		// Supplier plan rows are searched before demand plan rows, and the first row whose source
		// bill type number equals billtype wins.
		for (final String planKey : new String[] { "suppliergenerateplan", "demandgenerateplan" }) {
			final DynamicObject plan = path.getDynamicObject(planKey);
			if (plan == null) {
				continue;
			}
			for (final DynamicObject row : plan.getDynamicObjectCollection("botpconfig")) {
				if (planRow == null && billtype.equals(row.getDynamicObject("sourcebilltype").getString("number"))) {
					planRow = row;
				}
			}
		}
		final SettleOperResult result = new SettleOperResult();
		for (final DynamicObject bill : bills) {
			final long billId = bill.getLong("id");
			// With no matching plan row, every bill is marked as failing for an unconfigured
			// generate type and none is pushed.
			if (planRow == null) {
				result.addFailInfo(billId, ModelLang.generateTypeNotConfig());
				continue;
			}
			final String botpId = planRow.getDynamicObject("botpid").getString("id");
			final ConvertOperationResult pushResult = BotpPushHepler.botpGenetateTargetBillByResult(bill,
					planRow.getDynamicObject("targetbilltype").getString("number"), botpId);
			if (!pushResult.isSuccess()) {
				result.addFailInfo(billId, ModelLang.botpPushFail(pushResult, botpId));
			}
		}
		final Map<Long, String> billNotExist = this.getSelectedBillNotExist(this.getBillIdAndNo(bills));
		this.addErrorInfo(result, billNotExist);
		this.showSettleOperateResult(result, billNotExist);
	}

	/**
	 * Each bill id key in billMap is recorded as a failure with a query-no-data error; the map's
	 * values are not used.
	 */
	private void addErrorInfo(final SettleOperResult operateResult, final Map<Long, String> billMap) {
		for (final long l : billMap.keySet()) {
			final long billId = l;
			operateResult.addFailInfo(billId, ISMErrorCode.queryNoData(FormLang.curBillNotExist()));
		}
	}

	/**
	 * Builds the bill-number-to-message map used when no selected bill could be resolved. Rows
	 * that share a bill number collapse into one entry, and an empty index array gives an empty
	 * map.
	 */
	private Map<String, Object> getErrorInfoWithNo(final int... index) {
		final IDataModel model = this.getModel();
		final Map<String, Object> errorInfo = new HashMap<String, Object>(index.length);
		for (final int i : index) {
			final String billNo = (String) model.getValue("billno", i);
			errorInfo.put(billNo, FormLang.curBillNotExist());
		}
		return errorInfo;
	}
}
