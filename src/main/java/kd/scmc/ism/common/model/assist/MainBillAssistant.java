/*
 * Loads settlement bill models on demand for each entity type, keeping a pending id set and a
 * cache of built models per entity. `preLoadData` and `preLoadDatas` only queue ids. On a cache
 * miss, `getMainBillObj` adds its own id and then loads all pending ids of that entity in one
 * `loadFromCache` call. Each model is built with the shared map config.
 */
package kd.scmc.ism.common.model.assist;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.ism.model.mapcfg.SettleBillMapCfg;

public class MainBillAssistant {
	private SettleBillMapCfg billCfg = null;

	private Map<String, Set<Long>> mainBillIds = new HashMap<String, Set<Long>>();

	private Map<String, Map<Long, SettleBillModel>> mainBills = new HashMap<String, Map<Long, SettleBillModel>>();

	public MainBillAssistant(SettleBillMapCfg billCfg) {
		this.billCfg = billCfg;
	}

	public void preLoadData(String entity, Long billId) {
		CommonUtils.mapGetSetValue(mainBillIds, entity).add(billId);
	}

	public void preLoadDatas(String entity, Collection<Long> billIds) {
		CommonUtils.mapGetSetValue(mainBillIds, entity).addAll(billIds);
	}

	private void doloadData(String entity) {
		final Map<Long, SettleBillModel> loadedBill = CommonUtils.mapGetMapValue(mainBills, entity);

		final Set<Long> mianIds = CommonUtils.mapGetSetValue(mainBillIds, entity);
		// Removes ids already cached, including those cached as null, so only new ids are fetched.
		mianIds.removeAll(loadedBill.keySet());

		if (mianIds.isEmpty()) {
			return;
		}

		final Map<Object, DynamicObject> mainObjects = BusinessDataServiceHelper.loadFromCache(mianIds.toArray(),
				entity);
		for (Long mianId : mianIds) {
			final DynamicObject mainObj = mainObjects.get(mianId);
			SettleBillModel model = null;
			if (mainObj != null) {
				model = SettleBillModel.build(mainObj, billCfg);
			}
			// An id whose object was not found is cached as null, so it is not requested again.
			loadedBill.put(mianId, model);
		}

		mianIds.clear();
	}

	public SettleBillModel getMainBillObj(String entity, Long billId) {
		final Map<Long, SettleBillModel> loadedBill = CommonUtils.mapGetMapValue(mainBills, entity);
		if (!loadedBill.containsKey(billId)) {
			CommonUtils.mapGetSetValue(mainBillIds, entity).add(billId);
			doloadData(entity);
		}
		// Returns null both for an unknown bill and for one cached as not found.
		return loadedBill.get(billId);
	}

	public SettleBillMapCfg getBillCfg() {
		return billCfg;
	}

}
