/*
 * Caches, per organization id, its internal customer and its internal supplier: an enabled
 * bd_customer or bd_supplier with status "C" whose internal_company is that organization. The two
 * load methods query in one batch all ids not yet cached. The get methods query a single id on a
 * miss. Organizations without a match are cached as null, so they are not queried again.
 */
package kd.scmc.ism.common.model.mapper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;

public class OrgAndSupplierCustomerMapper {

	public final static String TYPE_CUSTOMER = "customer";
	public final static String TYPE_SUPPLIER = "supplier";

	/**
	 * Key "customer-" or "supplier-" plus the org id, for example "customer-100", to the matching
	 * object or null.
	 */
	private Map<String, DynamicObject> customAndSupllierCache = new HashMap<String, DynamicObject>();

	private String getIndexKey(String type, Object orgId) {
		StringBuilder str = new StringBuilder();
		str.append(type);
		str.append('-');
		str.append(orgId);
		return str.toString();
	}

	/**
	 * Loads customers, then suppliers, for the same set of ids.
	 */
	public void load(Set<Long> orgids) {
		this.loadInnerCustomer(orgids);
		this.loadInnerSupplier(orgids);
	}

	public void loadInnerCustomer(Set<Long> orgids) {
		if (orgids == null) {
			return;
		}
		Set<Long> needqueryorgids = new HashSet<Long>();
		for (Long orgId : orgids) {
			String indexKey = this.getIndexKey(TYPE_CUSTOMER, orgId);
			// Skips ids cached under this type and ids that CommonUtils.idIsNotNull rejects.
			if (this.customAndSupllierCache.containsKey(indexKey) || !CommonUtils.idIsNotNull(orgId))
				continue;
			needqueryorgids.add(orgId);
		}
		if (needqueryorgids.size() != 0) {
			this.handle(TYPE_CUSTOMER, needqueryorgids);
		}
	}

	public void loadInnerSupplier(Set<Long> orgids) {
		if (orgids == null)
			return;
		Set<Long> needqueryorgids = new HashSet<Long>();
		for (Long orgId : orgids) {
			String indexKey = this.getIndexKey(TYPE_SUPPLIER, orgId);
			if (this.customAndSupllierCache.containsKey(indexKey) || !CommonUtils.idIsNotNull(orgId))
				continue;
			needqueryorgids.add(orgId);
		}
		if (needqueryorgids.size() != 0) {
			this.handle(TYPE_SUPPLIER, needqueryorgids);
		}
	}

	private void handle(String type, Set<Long> orgIds) {
		Map<Object, DynamicObject> orgToDynamicObject = new HashMap<Object, DynamicObject>();
		// One query covers all ids, and matches are indexed by internal company key; if two
		// records name the same company, only one of them is kept.
		if (TYPE_CUSTOMER.equals(type)) {
			QFilter customerFilter = new QFilter("internal_company", "in", orgIds);
			customerFilter.and("enable", "=", Boolean.TRUE).and("status", "=", "C");
			Map<Object, DynamicObject> customers = BusinessDataServiceHelper.loadFromCache("bd_customer",
					customerFilter.toArray());
			for (DynamicObject customer : customers.values()) {
				DynamicObject internalCompany = customer.getDynamicObject("internal_company");
				orgToDynamicObject.put(internalCompany.getPkValue(), customer);
			}
			// Each requested id is stored, matched or not, so an org without an internal customer
			// is cached as null and later load or get calls skip the query.
			for (Object orgId : orgIds)
				this.customAndSupllierCache.put(this.getIndexKey(TYPE_CUSTOMER, orgId),
						orgToDynamicObject.get(orgId));
		} else if (TYPE_SUPPLIER.equals(type)) {
			QFilter supplierFilter = new QFilter("internal_company", "in", orgIds);
			supplierFilter.and("enable", "=", Boolean.TRUE).and("status", "=", "C");
			Map<Object, DynamicObject> suppliers = BusinessDataServiceHelper.loadFromCache("bd_supplier",
					supplierFilter.toArray());
			for (DynamicObject supplier : suppliers.values()) {
				DynamicObject internalCompany = supplier.getDynamicObject("internal_company");
				orgToDynamicObject.put(internalCompany.getPkValue(), supplier);
			}
			// As for customers, an org without an internal supplier is cached as null, so it is
			// not queried again.
			for (Object orgId : orgIds)
				this.customAndSupllierCache.put(this.getIndexKey(TYPE_SUPPLIER, orgId),
						orgToDynamicObject.get(orgId));
		}
	}

	/**
	 * Returns null for a null org; otherwise looks the customer up by the org's primary key.
	 */
	public DynamicObject getInnerCustomerByOrg(DynamicObject org) {
		DynamicObject customer = null;
		if (org == null) {
			return customer;
		}
		Long pkvalue = DynamicObjectUtil.getPkValue(org);

		customer = this.getInnerCustomerByOrgId(pkvalue);
		return customer;
	}
	
	public DynamicObject getInnerCustomerByOrgId(Long pkvalue) {
		String indexKey = this.getIndexKey(TYPE_CUSTOMER, pkvalue);
		// On a miss only this one id is queried, and the result is cached, even a null one.
		if (!this.customAndSupllierCache.containsKey(indexKey)) {
			Set<Long> orgIds = new HashSet<Long>();
			orgIds.add(pkvalue);
			this.handle(TYPE_CUSTOMER, orgIds);
		}
		return this.customAndSupllierCache.get(indexKey);
	}

	public DynamicObject getInnerSupplierByOrg(DynamicObject org) {
		DynamicObject supplier = null;
		if (org == null) {
			return supplier;
		}
		Long pkvalue = DynamicObjectUtil.getPkValue(org);
		supplier = this.getInnerSupplierByOrgId(pkvalue);
		return supplier;
	}
	
	public DynamicObject getInnerSupplierByOrgId(Long pkvalue) {
		DynamicObject supplier = null;
		// A null id returns null without a query.
		if(pkvalue == null) {
			return supplier;
		}
		String indexKey = this.getIndexKey(TYPE_SUPPLIER, pkvalue);
		if (!this.customAndSupllierCache.containsKey(indexKey)) {
			Set<Long> orgIds = new HashSet<Long>();
			orgIds.add(pkvalue);
			this.handle(TYPE_SUPPLIER, orgIds);
		}
		supplier = this.customAndSupllierCache.get(indexKey);
		return supplier;
	}
}
