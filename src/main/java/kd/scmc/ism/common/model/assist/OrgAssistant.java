/*
 * Caches organisation objects along with their inner customer and supplier lookups. Pending org
 * ids are loaded in one batch the first time an uncached org is requested. Ids queued by the
 * preload methods are included in that batch. Currency and exchange-rate table ids come from a
 * separate mapper and are not batched here.
 */
package kd.scmc.ism.common.model.assist;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.ism.common.model.mapper.CurrencyAndExRateTableCacheMapper;
import kd.scmc.ism.common.model.mapper.OrgAndSupplierCustomerMapper;
import kd.scmc.ism.common.utils.CommonUtils;

public class OrgAssistant {

	private Set<Long> orgIds = new HashSet<>(16);

	private Map<Long, DynamicObject> orgObjs = new HashMap<>(16);

	private OrgAndSupplierCustomerMapper supCusMapper = new OrgAndSupplierCustomerMapper();

	private CurrencyAndExRateTableCacheMapper exrateTableMapper = new CurrencyAndExRateTableCacheMapper();

	public void preLoadData(Long orgId) {
		orgIds.add(orgId);
	}

	public void preLoadDatas(Collection<Long> orgIds) {
		this.orgIds.addAll(orgIds);
	}

	private void doloadData() {
		orgIds.removeAll(orgObjs.keySet());
		// Id 0 is never fetched. It also stays uncached, so each later lookup of 0 runs this again
		// and loads only the other pending ids.
		orgIds.remove(0L);
		if (!orgIds.isEmpty()) {
			Map<Object, DynamicObject> objs = BusinessDataServiceHelper.loadFromCache(orgIds.toArray(), "bos_org");
			for (Long orgId : orgIds) {
				// Ids missing from the result are cached as null, so they are not fetched again.
				orgObjs.put(orgId, objs.get(orgId));
			}

			// The supplier/customer mapper loads the same batch, so the inner customer and
			// supplier getters call `doLoad` before reading it.
			supCusMapper.load(orgIds);
		}
		orgIds.clear();
	}

	private void doLoad(Long org) {
		if (!orgObjs.containsKey(org)) {
			orgIds.add(org);
			doloadData();
		}
	}

	public DynamicObject getOrgObj(Long org) {
		doLoad(org);
		return orgObjs.get(org);
	}

	public DynamicObject getInnerCustomerObj(Long org) {
		if (CommonUtils.idIsNull(org)) {
			return null;
		}

		doLoad(org);
		return supCusMapper.getInnerCustomerByOrgId(org);
	}

	public DynamicObject getInnerSupplier(Long org) {
		if (CommonUtils.idIsNull(org)) {
			return null;
		}

		doLoad(org);
		return supCusMapper.getInnerSupplierByOrgId(org);
	}

	public long getOrgCurrency(Long orgId) {
		Map<String, Long> map = exrateTableMapper.get(orgId);
		// Returns 0 when the mapper has no entry for the org.
		if (map == null) {
			return 0L;
		}
		return map.get("baseCurrencyID");
	}

	public long getOrgExrateTable(Long orgId) {
		Map<String, Long> map = exrateTableMapper.get(orgId);
		if (map == null) {
			return 0L;
		}
		return map.get("exchangeRateTableID");
	}

}
