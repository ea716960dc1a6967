/*
 * Edit-form plugin for settlement relation records: it narrows each F7 lookup on the header and on
 * the "settlerelationdetail" entry, and keeps those detail rows as a chain in which a row's
 * supplier is the previous row's demand. Header changes (settleorg, owner, bizdirect,
 * bulerelation, prerelation, isdynapath) clear dependent values and rebuild, trim or extend the
 * chain through createNewSettleRelationDetailEntry and deleteDataEntryAfterIndex. Row changes to
 * demand and warehouses clear the fields below them on that row and enable the location fields
 * only for warehouses with "isopenlocation". afterBindData applies the same visibility and enable
 * rules when a record is loaded, so the form matches what the change handlers would have produced.
 */
package kd.scmc.ism.formplugin.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.RowDataEntity;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.scmc.ism.business.helper.filter.CommonF7SelectFilterHelper;
import kd.scmc.ism.common.model.mapper.OrgAndRepresentativeMapper;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.control.FormUtils;
import kd.scmc.ism.formplugin.template.BaseMatchConditonEdit;
import kd.scmc.ism.lang.FormLang;

/**
 * 结算关系编辑界面插件<br>
 * @see BaseMatchConditonEdit 
 */
public class SettleRelationsEdit extends BaseMatchConditonEdit implements BeforeF7SelectListener {
	
	/**
	 * Adds this plugin as the F7 listener for the listed header and entry fields so that
	 * beforeSelect routes their lookups here; fields without a case in beforeF7Select get only
	 * single-select.
	 */
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		FormUtils.addF7Listener(this, "owner", "supplier", "supplierwarehouseorg", "supplierwarehouse", "supplierlocation", 
				"demand", "settleorg", "demandwarehouseorg", "demandwarehouse", "demandlocation", "saleorg", "purorg", "bulerelation", "prerelation");
	}
	
	@Override
    public void afterBindData(EventObject e) {
	    super.afterBindData(e);
	    String bizDirect = (String) this.getModel().getValue("bizdirect");
	    setBuleDirectEnable(bizDirect);
	    lockLocation();
	    handleDynaPath((Boolean)this.getValue("isdynapath"));
	    this.getView().setVisible(this.getModel().getValue("tooutgenerateplan") != null, new String[]{"gensequence"});
	    // Clears the dirty flag last, so opening a record is not treated as an unsaved edit.
	    getModel().setDataChanged(false);
	}
    
	/**
     * 根据结算交易方向，设置蓝方前置关联关系字段的显示/锁定<br>
     * @param bizDirect
     */
    private void setBuleDirectEnable (String bizDirect) {
	   // Only direction "R" shows and enables the blue-side relation; any other value, including
	   // null, hides and locks it.
	   Boolean isBuleDirect = "R".equals(bizDirect);
	   this.getView().setEnable(isBuleDirect, new String[] {"bulerelation"});
	   this.getView().setVisible(isBuleDirect,new String[] {"bulerelation"});
    }
	
	/**
	 * 锁定地点字段，当仓库管理地点时允许录入<br>
	 */
	private void lockLocation(){
		// Only disables location cells and never enables them, so rows whose warehouse has
		// "isopenlocation" keep their current state.
		DynamicObjectCollection enties = this.getModel().getEntryEntity("settlerelationdetail");
		//设置仓库的地点字段是否允许录入
		for(int i = 0;i < enties.size(); i ++) {
			DynamicObject entry = enties.get(i);
			DynamicObject demandWarehouse = entry.getDynamicObject("demandwarehouse");
			DynamicObject supplierWarehouse = entry.getDynamicObject("supplierwarehouse");
			//判断是否启用地点字段
			if(supplierWarehouse == null || !supplierWarehouse.getBoolean("isopenlocation")) {
				this.getView().setEnable(Boolean.FALSE, i, new String[] {"supplierlocation"});
			}
			if(demandWarehouse == null || !demandWarehouse.getBoolean("isopenlocation")) {
				this.getView().setEnable(Boolean.FALSE, i, new String[] {"demandlocation"});
			}
		}
	}
	
	/**
	 * 分录新增
	 */
	@Override
	public void afterAddRow(AfterAddRowEventArgs e) {
		super.afterAddRow(e);
		IFormView view = this.getView();
		String entryName = e.getEntryProp().getName();
		if("settlerelationdetail".equals(entryName)) {
			RowDataEntity[] rows = e.getRowDataEntities();
			DynamicObject info = this.getModel().getDataEntity();
			for (RowDataEntity row : rows) {
				int rowIndex = row.getRowIndex();
				DynamicObject tempOwner = null;
				// The first row's supplier is the header settlement org; each later empty supplier
				// takes the previous row's demand, e.g. if row 1 has demand B, a new row 2 gets
				// supplier B.
				if(rowIndex == 0) {
					tempOwner = (DynamicObject) this.getModel().getValue("settleorg");
					this.getModel().setValue("supplier", tempOwner, rowIndex);
					view.updateView("supplier", rowIndex);
				} else {
					if(row.getDataEntity().getDynamicObject("supplier") == null) {
						tempOwner = info.getDynamicObjectCollection("settlerelationdetail").get(rowIndex - 1).getDynamicObject("demand");
						this.getModel().setValue("supplier", tempOwner, rowIndex);
						view.updateView("supplier", rowIndex);
					}
				}
				//设置不允许录入仓库地点
				view.setEnable(Boolean.FALSE, rowIndex, new String[] {"supplierlocation", "demandlocation"});
			}
		}
	}

	@Override
	public void beforeF7Select(BeforeF7SelectEvent evt) {
		String key = ((Control) evt.getSource()).getKey();
	    ListShowParameter param = (ListShowParameter) evt.getFormShowParameter();
		// Every lookup handled here is forced to single-select.
		param.setMultiSelect(false);
		try {
	    	switch (key) {
	    		case "settleorg":
	    			beforeSelectSettleOrg(evt);
	    			break;
				case "owner":
	    			beforeSelectOnwer(evt);
					break;
				case "demand":
					beforeSelectDemand(evt);
					break;
				case "supplierwarehouse":
					this.beforeSelectCommonEntryWarehouse(evt,"supplierwarehouseorg");
					break;
				case "supplierlocation":
					this.beforeSelectCommonEntryLocation(evt,"supplierwarehouse");
					break;
				case "demandwarehouse":
					this.beforeSelectCommonEntryWarehouse(evt,"demandwarehouseorg");
					break;
				case "demandlocation":
					this.beforeSelectCommonEntryLocation(evt,"demandwarehouse");
					break;
				case "bulerelation":
					this.beforeSelectBuleRelation(evt);
					break;
				default:
					break;
	    	}
    	} catch (KDBizException e) {
			// Only the business error with code "ISMEC-BZ0001" is turned into a cancelled
			// selection; any other KDBizException is rethrown unchanged.
			if(!e.getErrorCode().getCode().equals("ISMEC-BZ0001")) {
				throw e;
			}
			evt.setCancel(true);
			// When the value is typed by number (setItemByNumber) the selection is cancelled
			// silently, without a notification.
			if(!evt.getSourceMethod().equals("setItemByNumber")) {//按编码快速录入时不弹出提示
				this.getView().showErrorNotification(e.getMessage());
			}
		}
    }
	
	/**
	 * 选择蓝方关联关系前过滤
	 * @param evt
	 */
	private void beforeSelectBuleRelation(BeforeF7SelectEvent evt) {
		ListShowParameter param = (ListShowParameter) evt.getFormShowParameter();
		long id = this.getModel().getDataEntity().getLong("id");
		// Lists only relations with direction "B" and excludes the record being edited, matched by
		// its id.
		QFilter filter = new QFilter("bizdirect", "=", "B").and("id", "!=", id);
		param.getListFilterParameter().setFilter(filter);
	}
	
	private void beforeSelectSettleOrg(BeforeF7SelectEvent evt){
		IDataModel model = this.getModel();
		String bizDirect = (String) model.getValue("bizdirect");
		// For direction "R" a blue-side relation must be chosen first, and the org list is limited
		// by the helper filter built from that relation's id; other directions get no filter.
		if("R".equals(bizDirect)) {
			DynamicObject buleRelation = (DynamicObject) model.getValue("bulerelation");
			if(buleRelation == null) {
				evt.setCancel(true);
				this.getView().showTipNotification(FormLang.plsSelectPosSettleRelation());
				return;
			}
			long relationId = buleRelation.getLong("id");
			ListShowParameter param = (ListShowParameter) evt.getFormShowParameter();
			QFilter filter = CommonF7SelectFilterHelper.getSettleRelationOrgFilter(relationId);
			param.getListFilterParameter().setFilter(filter);
		} 
	}
	
	/**
	 * 选择货主前过滤<br>
	 */
    private void beforeSelectOnwer(BeforeF7SelectEvent evt) {
    	IDataModel model = getModel();
    	DynamicObject obj = (DynamicObject) model.getValue("settleorg");
		if(obj == null) {
			evt.setCancel(true);
			this.getView().showTipNotification(FormLang.plsSelectHeadSupplier());
			return;
		}
		// The owner can never be the settlement org itself.
		QFilter qFilter = new QFilter("id", "!=", obj.getPkValue());
		String bizDirect = (String) model.getValue("bizdirect");
		// For direction "R" the relation's org filter is and-ed in, read from the current
		// bulerelation value.
		if("R".equals(bizDirect)) {
			DynamicObject buleRelation = (DynamicObject) model.getValue("bulerelation");
			long relationId = buleRelation.getLong("id");
			QFilter filter = CommonF7SelectFilterHelper.getSettleRelationOrgFilter(relationId);
			qFilter.and(filter);
		}
		ListShowParameter param = (ListShowParameter) evt.getFormShowParameter();
		param.getListFilterParameter().setFilter(qFilter);
    }
    
    /**
    * 选择收货方前过滤<br>
    */
    private void beforeSelectDemand(BeforeF7SelectEvent evt){
    	IDataModel model = this.getModel();
    	// Demand can only be chosen after the header owner is set.
    	if (CommonUtils.objectIsNull(model.getValue("owner"))) {
			this.getView().showTipNotification(FormLang.plsSelectHeadDemand());
			evt.setCancel(true);
			return;
		}
		ListShowParameter param = (ListShowParameter) evt.getFormShowParameter();
		param.getListFilterParameter().setFilter(getDemandFilter(evt.getRow()));
    }
		
	private QFilter getDemandFilter(int rowIndex){
		// Collects the suppliers of rows 0 through the current row and excludes them as demand, so
		// the chain cannot loop back, e.g. selecting on row 2 with suppliers A, B, C hides A, B
		// and C; rows with no supplier leave a null slot in the array.
		Object[] selectedSupplierId = new  Object[rowIndex+1];
		for (int i = 0; i <= rowIndex; i++) {
			DynamicObject supplier = (DynamicObject) this.getModel().getValue("supplier", i);
			if (supplier != null) {
				selectedSupplierId[i] = supplier.getPkValue();
			}
		}
		return new QFilter("id", "not in", selectedSupplierId);
	}

	// 明细仓库按仓库组织过滤
	private void beforeSelectCommonEntryWarehouse(BeforeF7SelectEvent evt,String whsorgKey){
		// Reads the warehouse org from the same row (e.g. "supplierwarehouseorg" for
		// "supplierwarehouse") and limits the list to warehouses set up under that org.
		DynamicObject whsorg = (DynamicObject)this.getValue(whsorgKey, evt.getRow());
		ListShowParameter param = (ListShowParameter)evt.getFormShowParameter();
		param.getListFilterParameter().setFilter(getWarehouseFilter(Long.valueOf(whsorg.getPkValue().toString())));//仓库组织id
	}
		
	private QFilter getWarehouseFilter(Long whsorgId){
		// Asks the inventory service "im"/IWareHouseService for the warehouse ids set up under the
		// single org passed in a one-element list.
		List<Long> allWhs = (List<Long>) DispatchServiceHelper.invokeBizService("scmc", "im", "IWareHouseService", "getAllSetupWarehouseIDs", new Object[]{ Collections.singletonList(whsorgId)});
		return new QFilter("id", "in", allWhs);
	}
		
		
    /**
    * 选择明细仓库地点前过滤<br>
    */
    private void beforeSelectCommonEntryLocation(BeforeF7SelectEvent evt,String warehouseKey){
    	DynamicObject warehouse = (DynamicObject) this.getValue(warehouseKey, evt.getRow());
    	// The selectable locations are those listed in the chosen warehouse's "entryentity" rows.
    	DynamicObjectCollection locationCol = warehouse.getDynamicObjectCollection("entryentity");
		List<Long> ids = getLoactionIds(locationCol);
		QFilter qFilter1 = new QFilter("id", "in", ids);   	    			
		ListShowParameter param = (ListShowParameter) evt.getFormShowParameter();
	    param.getListFilterParameter().setFilter(qFilter1); 
    }
    
	private List<Long> getLoactionIds(DynamicObjectCollection locationCol){
		List<Long> ids = new ArrayList<>();
		// With no location rows the id list stays empty, so the "in" filter is built from an empty
		// list.
		if(CommonUtils.collectionIsEmpty(locationCol))
			return ids;
		for(DynamicObject locDym:locationCol) {
			DynamicObject location = locDym.getDynamicObject("location");
			ids.add(Long.valueOf(location.getPkValue().toString()));
		}
		return ids;
	}
    
    
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
      super.propertyChanged(e);
      String key = e.getProperty().getName();
      // Routes each changed field to its handler; fields not listed only get the base class
      // handling.
      switch(key) {
      	case "isdynapath":
      		changeDynaPath(e);
      		break;
      	case "bizdirect":
      		changeBizDirect(e);
      		break;
      	case "bulerelation":
	      	changeBuleRelation(e);
	      	break;
      	case "settleorg":
	      	changeSettleOrg(e);
	        break;
      	case "owner":
      		changeOwner(e);
	        break;
      	case "prerelation":
      		changePreSettleRelation(e);
	        break;
		case "supplierwarehouseorg":
			changeSupplierWarehouseOrg(e);
			break;
		case "demandwarehouseorg":
			changeDemandWarehouseOrg(e);
			break;	
		case "supplierwarehouse":
			changeSupplierWarehouse(e);
			break;
		case "demandwarehouse":
			changeDemandWarehouse(e);
			break;	
		case "demand":
			changeDemand(e);
			break;
		case "tooutgenerateplan":
			changeToOutGeneratePlan(e);
			break;	
      }
    }
    
    private void changeToOutGeneratePlan(PropertyChangedArgs e) {
		ChangeData changeSet = e.getChangeSet()[0];
		// The sequence field is shown only while "tooutgenerateplan" has a value, matching the
		// rule used in afterBindData.
		this.getView().setVisible(changeSet.getNewValue() != null, new String[]{"gensequence"});
	}

	/**
     * 切换动态供应链路径<br>
     * @param e
     */
    private void changeDynaPath(PropertyChangedArgs e) {
    	Boolean isDynaPath = (Boolean) e.getChangeSet()[0].getNewValue();
    	// beginInit/endInit wrap the entry reset and header clears, and updateView afterwards
    	// refreshes the view from the model once init ends.
    	this.getModel().beginInit();
    	this.getModel().deleteEntryData("settlerelationdetail");
    	//如果打开动态供应链则下面会补上一行空行
    	if(isDynaPath) {
    		this.getModel().createNewEntryRow("settlerelationdetail");
    		this.getModel().setValue("settleorg", null);//供货方
    		this.getModel().setValue("owner", null);//货主
    	}
    	this.getModel().endInit();
    	getView().updateView();
    	handleDynaPath(isDynaPath);
    }
    
    /**
     * 控制字段可见性<br>
     * @param isDynaPath
     */
    private void handleDynaPath(Boolean isDynaPath){
    	// The header chain fields and the detail toolbar are hidden while the dynamic path is on
    	// and shown while it is off.
    	this.getView().setVisible(!isDynaPath, new String[] {"settleorg", "owner", "supplier", "demand", "prerelation", "advcontoolbarap1"});
    }
    
    /**
     * 关联蓝方关系<br>
     * 蓝方为空时清空结算组织，否则从蓝方带出结算组织和货主
     * @param e
     */
    private void changeBuleRelation(PropertyChangedArgs e){
    	ChangeData[] changeSet = e.getChangeSet();
    	for(ChangeData changeData : changeSet) {
    		DynamicObject newValue = (DynamicObject) changeData.getNewValue();
    		if(newValue == null) {
    			this.getModel().setValue("settleorg", null);
    		} else {
    			// Owner is set after settleorg because changeSettleOrg, reached when settleorg
    			// changes, clears owner and rebuilds the detail.
    			this.getModel().setValue("settleorg", newValue.get("settleorg"));
    			this.getModel().setValue("owner", newValue.get("owner"));
    		}
		}
    }
    
    /**
     * 修改交易方向时清空蓝方关联关系和结算组织
     * @param e
     */
    private void changeBizDirect(PropertyChangedArgs e) {
    	IDataModel model =  getModel();
    	ChangeData[] changeSet = e.getChangeSet();
    	for(ChangeData changeData : changeSet) {
    		String bizDirect = (String) changeData.getNewValue();
    		setBuleDirectEnable(bizDirect);
    	}
    	// After the visibility update, any change of direction drops both the blue-side relation
    	// and the settlement org, since their filters depend on the direction.
    	model.setValue("bulerelation", null);
    	model.setValue("settleorg", null);
    }
    
    /**
     * 供应方仓库组织变更时清空同一行的供应方仓库
     * @param e
     * 
     */
    private void changeSupplierWarehouseOrg(PropertyChangedArgs e) {
	   int index = e.getChangeSet()[0].getRowIndex();
	   // Clearing the warehouse also goes through changeSupplierWarehouse, which clears and locks
	   // the row's location.
	   getModel().setValue("supplierwarehouse", null, index);
	}
    
    /**
     * 收货方仓库组织变更时清空同一行的收货方仓库
     * @param e
     * 
     */
	private void changeDemandWarehouseOrg(PropertyChangedArgs e) {
		int index = e.getChangeSet()[0].getRowIndex();
	    getModel().setValue("demandwarehouse", null, index);
	}    
	
	/**
	 * 供应方仓库修改
	 * @param e
	 * 
	 */
	private void changeSupplierWarehouse(PropertyChangedArgs e) {
		//清空地点，并按仓库是否启用地点控制地点可录入
		ChangeData data = e.getChangeSet()[0];
		// The location is cleared on every warehouse change because locations belong to a single
		// warehouse.
		DynamicObject warehouse = (DynamicObject) e.getChangeSet()[0].getNewValue();
		int rowindex = data.getRowIndex();
		getModel().setValue("supplierlocation", null, rowindex);
		if(!CommonUtils.objectIsNull(warehouse)) {
			Boolean isopenlocation = warehouse.getBoolean("isopenlocation");
			this.getView().setEnable(isopenlocation, rowindex, new String[] {"supplierlocation"});
		}else {
			this.getView().setEnable(Boolean.FALSE, rowindex, new String[] {"supplierlocation"});
		}
	}    
	
	 /**
	 * 收货方仓库修改
	 * @param e
	 * 
	 */
	private void changeDemandWarehouse(PropertyChangedArgs e) {
		//清空地点，并按仓库是否启用地点控制地点可录入
		ChangeData data = e.getChangeSet()[0];
		// Same rule as the supplier side: the demand location is cleared and enabled only for a
		// warehouse with "isopenlocation".
		DynamicObject warehouse = (DynamicObject) e.getChangeSet()[0].getNewValue();
		int rowindex = data.getRowIndex();
		getModel().setValue("demandlocation", null, rowindex);
		if(!CommonUtils.objectIsNull(warehouse)) {
			Boolean isopenlocation = warehouse.getBoolean("isopenlocation");
			this.getView().setEnable(isopenlocation, rowindex, new String[] {"demandlocation"});
		}else {
			this.getView().setEnable(Boolean.FALSE, rowindex, new String[] {"demandlocation"});
		}
	}    
    
    
    /**
     * 结算组织变更时清空货主和明细，有值时重新生成首行明细
     * @param e
     */
    private void changeSettleOrg(PropertyChangedArgs e) {
        IDataModel model = getModel();
        
        // Owner and all detail rows are dropped because the whole chain starts from the settlement
        // org.
        model.setValue("owner", null);//货主
        model.deleteEntryData("settlerelationdetail");
        DynamicObject newsettleorg = (DynamicObject) e.getChangeSet()[0].getNewValue();
        int rowIndex = e.getChangeSet()[0].getRowIndex();
        // A non-empty org starts a new first row; with the table just emptied,
        // createNewSettleRelationDetailEntry takes the supplier from settleorg.
        if(!CommonUtils.objectIsNull(newsettleorg)) {
        	//设置供应商
    		createNewSettleRelationDetailEntry(rowIndex, null);
        }
    }

    
    /**
     * 切换了前置关联关系，明细需要自动带出
     * @param e
     */
    private void changePreSettleRelation(PropertyChangedArgs e) {
	   IDataModel model = getModel();
	   DynamicObject preRelation = model.getDataEntity().getDynamicObject("prerelation");
	   if (preRelation == null) {//前置关联关系为空时直接返回
		   return;
	   }//切换了前置关联关系，明细需要自动带出
	   // The referenced relation is reloaded as "ism_settlerelations" to get its detail entries,
	   // and each entry is cloned and appended after any rows already present.
	   preRelation = BusinessDataServiceHelper.loadSingle(preRelation.getPkValue(), "ism_settlerelations");
	   DynamicObjectCollection entrys = preRelation.getDynamicObjectCollection("settlerelationdetail");
	   if(CommonUtils.collectionIsEmpty(entrys))//前置关联关系分录为空时直接返回
		   return;
	   for (int i = 0; i < entrys.size(); i++) {
    		DynamicObject newEntry = (DynamicObject)OrmUtils.clone(entrys.get(i), true, true);
    		model.createNewEntryRow("settlerelationdetail", newEntry);
    	}
    }
    
    /**
	 * 货主值修改时，清除货主以下数据<br>
	 * @param e
	 */    
	private void changeOwner(PropertyChangedArgs e) {
	   IDataModel model = getModel();
	   DynamicObject newOwner = (DynamicObject) e.getChangeSet()[0].getNewValue();
	   // Clearing the owner leaves the detail unchanged.
	   if(newOwner == null)
		   return;
	   
	   // 如果明细中包含与新的货主相同的收货方，则删除之后明细
	   DynamicObjectCollection detail = model.getEntryEntity("settlerelationdetail");
	   if(CommonUtils.collectionIsEmpty(detail))
		   return;
	   Object newOwnerPkValue = newOwner.getPkValue();
	   // The first row whose demand is the new owner becomes the end of the chain, e.g. with rows
	   // A→B, B→C, C→D and owner C, row 1 matches and row 2 is deleted.
	   for(int i=0;i<detail.size();i++) {
		   DynamicObject obj = detail.get(i).getDynamicObject("demand");
		   if(obj != null) {
			   Object pkValue = obj.getPkValue();
			   if(newOwnerPkValue.equals(pkValue)) {
				   deleteDataEntryAfterIndex("settlerelationdetail",i);
				   return;
			   }
		   }
	   }
	   
	   //明细中没有找到相同收货方，尾行补空行
	   int lastLineIndex = detail.size()-1;
	   DynamicObject obj =  detail.get(lastLineIndex).getDynamicObject("demand");
	   if(CommonUtils.objectIsNull(obj))
		   return;
	   createNewSettleRelationDetailEntry(lastLineIndex, null);
	}
	
	/**
	 * 变更收货方的事件<br>
	 * 1、收货方变更后清空同一行的其他数据；<br>
	 * 2、收货方不是货主时新增一行明细；<br>
	 * 3、设置供应方与收货方是否同一法人；<br>
	 * @param e
	 */	
	private void changeDemand(PropertyChangedArgs e){
	   IDataModel model = getModel();
	   ChangeData data = e.getChangeSet()[0];
	   int curIndex = data.getRowIndex();
	   DynamicObject demandNewValue = (DynamicObject) data.getNewValue();
	   
	   // A new demand invalidates the purchase org, demand warehouse org, warehouse and location
	   // of the same row.
	   model.setValue("purorg", null, curIndex);//采购方
	   model.setValue("demandwarehouseorg", null, curIndex);//收货仓库组织
	   model.setValue("demandwarehouse",null,curIndex);//收货仓库
	   model.setValue("demandlocation", null, curIndex);//地点
	   if(demandNewValue == null) {
		   // An empty demand locks the demand warehouse fields and adds no row.
		   this.getView().setEnable(Boolean.FALSE, curIndex, new String[] {"demandwarehouseorg","demandwarehouse"});
		   return;
	   }
	   DynamicObject entryOwner = null;
	   DynamicObjectCollection entrys = model.getEntryEntity("settlerelationdetail");
	   // If the next row already starts from this demand, the chain continues correctly, so
	   // nothing is added; the same-corporate flag is also not recalculated in this case.
	   if(curIndex < entrys.size() - 1){
		   entryOwner = (DynamicObject) model.getValue("supplier",curIndex + 1);
		   
	   }
	   if (entryOwner != null && entryOwner.getPkValue().equals(demandNewValue.getPkValue())) {
		   return;
	   }
	   this.getView().setEnable(Boolean.TRUE, curIndex, new String[] {"demandwarehouseorg","demandwarehouse"});
	   DynamicObject owner = (DynamicObject) model.getValue("owner");
	   // A demand other than the header owner means the chain is not finished, so a row with this
	   // demand as supplier is appended, e.g. with owner D, choosing B on row 0 adds a row
	   // supplied by B, while choosing D adds none.
	   if (!owner.getPkValue().equals(demandNewValue.getPkValue())) {
		   createNewSettleRelationDetailEntry(curIndex, demandNewValue);
	   }
	   //供应方和收货方是否同一法人
	   setIsSamecorporate(curIndex);
	}
	
	/**
	 * Sets "issamecorporate" on the row from OrgAndRepresentativeMapper after loading both orgs;
	 * if either side is empty the flag is false.
	 */
	private void setIsSamecorporate(int index) {
		IDataModel model = getModel();
		DynamicObject demand = (DynamicObject) model.getValue("demand", index);
		DynamicObject supplier = (DynamicObject) model.getValue("supplier", index);
		if(demand != null && supplier != null) {
			OrgAndRepresentativeMapper mapper = new OrgAndRepresentativeMapper();
			mapper.load(demand.getPkValue(), supplier.getPkValue());
			//供应方是否为收货方的同一组织体
			Boolean isSame = mapper.isSameRepresentative(supplier.getPkValue(), demand.getPkValue());
			model.setValue("issamecorporate", isSame, index);
		}else {
			model.setValue("issamecorporate", Boolean.FALSE, index);
		}
	}
	
	
	/**
	 * 删除指定行之后的所有分录行<br>
	 * @param entryentityKey
	 * @param index
	 */
	private void deleteDataEntryAfterIndex(String entryentityKey,int index) {
		IDataModel model = getModel();
		int count = model.getEntryRowCount(entryentityKey);
		// Row indices are filled in descending order, e.g. 5 rows and index 1 give 3 rows to
		// delete: {4, 3, 2}.
		int leftCount = count-(index+1);//剩余行数
		if(leftCount>0) {
			int[] needDeleteRows = new int[leftCount];
			for(int i=0;i<leftCount;i++) {
				needDeleteRows[i] = --count;
			}
			model.deleteEntryRows(entryentityKey, needDeleteRows);
		}
	}
	
	
	/**
	 * Appends a detail row and sets its supplier: the settlement org only when the table was
	 * empty, otherwise the demand passed in. The row count before the insert is returned, which is
	 * the new row's index when it is appended at the end, e.g. 0 for an empty table.
	 */
	private int createNewSettleRelationDetailEntry(int rowIndex,DynamicObject demandNewValue) {//新增一行明细并带出供应方
		IDataModel model = this.getModel();
		int count = model.getEntryRowCount("settlerelationdetail");
		DynamicObject supplier = null;
		if(count == 0) {
			supplier = (DynamicObject) model.getValue("settleorg");
		}
		if(supplier==null) {
			supplier = demandNewValue;
		}
		int currentIndex = model.createNewEntryRow("settlerelationdetail");
		getModel().setValue("supplier",supplier,currentIndex);//供应方
		getView().updateView("supplier", currentIndex);
		return count;
	}
}
