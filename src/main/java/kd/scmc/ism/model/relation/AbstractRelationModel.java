/*
 * Wraps one settlement relation record together with the settle bill it is applied to, and exposes
 * the relation's detail rows as RelationEntryModel children plus the resolved supplier and demand
 * ids. Subclasses fill the supplier, demand and entries in their constructors through the
 * protected setters and addEntry, which also links each entry back to this head. addRow collects
 * list-selection rows for bill entries keyed by entry id. getKey falls back lazily to the
 * relation's primary key, and a generation result can be attached afterwards through setResult.
 */
package kd.scmc.ism.model.relation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.scmc.ism.common.model.args.BillSettleGenResult;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.bill.impl.SettleBillModel;

public abstract class AbstractRelationModel {

    /**
     * Stays null until setKey is called or getKey fills it from the relation's primary key.
     */
    private String key = null;

    private final DynamicObject relationObj;

    /**
     * Filled only through addEntry, in the order the subclass constructor adds the detail rows.
     */
    private List<RelationEntryModel> relationEntries = new ArrayList<>(16);

    private final SettleBillModel billModel;

    /**
     * Insertion-ordered by entry id; adding the same entry id again replaces the row but keeps its
     * first position.
     */
    private Map<Long, ListSelectedRow> rows = new LinkedHashMap<>(16);

    private Long supplierId;

    private Long demandId;
    
    private BillSettleGenResult bsResult;

    protected AbstractRelationModel(DynamicObject relationObj, SettleBillModel billModel) {
        this.billModel = billModel;
        this.relationObj = relationObj;
    }
    
    /**
     * @return 是否为出库单优先（默认为收货单优先）
     */
    public boolean isGenOutFrist(){
        // Only an exact "A" in gensequence returns true; a null or any other value gives the
        // default order.
        return "A".equals(getRelationObj().getString("gensequence"));
    }
    
    
    public boolean isDemFrist() {
    	// True only when bizdirect is exactly "R"; a null or any other value returns false.
    	return "R".equals(getRelationObj().getString("bizdirect"));
    }

    public List<DynamicObject> getRelationDetails() {
        return relationObj.getDynamicObjectCollection("settlerelationdetail");
    }

    public DynamicObject getToOutGenPlan() {
        return relationObj.getDynamicObject("tooutgenerateplan");
    }

    public void addRow(Long entryId) {
        // Every row points at the same bill id and entry key field, so the rows differ only in the
        // entry primary key.
        ListSelectedRow row = new ListSelectedRow();
        row.setPrimaryKeyValue(this.billModel.getId());
        row.setEntryEntityKey(this.billModel.getEntryKeyField());
        row.setEntryPrimaryKeyValue(entryId);
        this.rows.put(entryId, row);
    }

    protected void setSupplierId(Long supplierId) {
        this.supplierId = supplierId;
    }

    protected void setDemandId(Long demandId) {
        this.demandId = demandId;
    }

    protected void addEntry(RelationEntryModel entryModel) {
        // The back-reference is set before the entry is stored, so every entry in the list can
        // reach its head model.
        entryModel.setHeadModel(this);
        this.relationEntries.add(entryModel);
    }

    public Long getDemandId() {
        return this.demandId;
    }

    public Long getSupplierId() {
        return this.supplierId;
    }

    public List<RelationEntryModel> getRelationEntries() {
        return this.relationEntries;
    }

    public DynamicObject getRelationObj() {
        return relationObj;
    }

    public SettleBillModel getBillModel() {
        return billModel;
    }

    public Map<Long, ListSelectedRow> getRows() {
        return rows;
    }
    
    

    public void setKey(String key) {
		this.key = key;
	}
    /**
     * 未设置时默认取结算关系主键
     * @return key
     */
	public String getKey() {
		// The key is computed once and cached, so a later getKey call does not re-read the
		// relation; calling setKey afterwards still replaces it.
		if(key==null){
			key = String .valueOf(DynamicObjectUtil.getPkValue(this.relationObj));
		}
		return key;
	}
	
	 /**
	  * The setter and the getter use different names, setResult and getBsResult, for the same
	  * field.
	  */
	 public void setResult(BillSettleGenResult bsResult) {
	        this.bsResult = bsResult;
	    }
	 public BillSettleGenResult getBsResult() {
	        return bsResult;
	    }
}
