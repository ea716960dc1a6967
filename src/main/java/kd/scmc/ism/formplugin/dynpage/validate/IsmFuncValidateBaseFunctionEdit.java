/*
 * Drives a validation page where the user picks a bill type and fills the "billlist" grid with
 * bill numbers, either by typing them or through a multi-select list opened from the "billno"
 * cell. Each change to the bill type or to a bill number recomputes the "settlestatus" column from
 * "ism_settlelog" rows whose sourceid is the bill id. A bill with no log gets "1", a log's
 * createstatus is mapped by getSettleStatus, and rows with no matching bill get an empty status.
 * Toolbar operations open the selected bill or its settle log, or release the "SETTLE" business
 * lock on the selected bills.
 */
package kd.scmc.ism.formplugin.dynpage.validate;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.fs.util.StringUtils;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.scmc.ism.business.helper.PageShowHelper;
import kd.scmc.ism.business.selectlistener.billmainentity.BillEnableSettleJudge;
import kd.scmc.ism.business.utils.BizLockUtils;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.common.utils.control.FormUtils;
import kd.scmc.ism.lang.FormLang;

public class IsmFuncValidateBaseFunctionEdit extends AbstractIsmFuncValidateFormPlugin {

  private static final Log log = LogFactory.getLog(IsmFuncValidateBaseFunctionEdit.class);

  @Override
  public void registerListener(EventObject e) {
    // The bill type F7 is filtered by BillEnableSettleJudge, and clicks on the billno cell are
    // caught in click to open the list picker.
    FormUtils.addF7Listener(BillEnableSettleJudge.getInstance(), this, "billtype");
    addClickListeners("billno");
  }

  @Override
  public void beforeDoOperation(BeforeDoOperationEventArgs args) {
    super.beforeDoOperation(args);
    // Operation keys are dispatched after the base class has handled the event; any other key
    // falls through untouched.
    String operateKey = ((AbstractOperate) args.getSource()).getOperateKey();
    switch (operateKey) {
    case "checkbill":
      clickCheckBill();
      break;
    case "checksettlelog":
      clickCheckSettleLog();
      break;
    case "releasebizlock":
      clickRealseLock();
      break;
    default:
      break;
    }
  }

  @Override
  public void click(EventObject evt) {
    super.click(evt);
    Control control = (Control) evt.getSource();
    String key = control.getKey();
    if ("billno".equals(key)) {
      String billType;
      // getBillType can throw KDBizException; its message is shown as a tip and no list is opened.
      try {
        billType = getBillType();
      } catch (KDBizException e) {
        this.getView().showTipNotification(e.getMessage());
        return;
      }
      ListShowParameter basedataF7Param = ShowFormHelper.createShowListForm(billType, false);
      MainEntityType entityType = EntityMetadataCache.getDataEntityType(billType);
      // The list form is opened under the app that owns the bill entity, taken from the entity
      // metadata.
      basedataF7Param.setAppId(entityType.getAppId());
      basedataF7Param.setMultiSelect(true);
      // This action id must match the case in closedCallBack, which routes the returned rows to
      // billNoSelectF7.
      basedataF7Param.setCloseCallBack(new CloseCallBack(this, "billNoSelectF7"));
      this.getView().showForm(basedataF7Param);
    }
  }

  @Override
  public void propertyChanged(PropertyChangedArgs e) {
    super.propertyChanged(e);
    String key = e.getProperty().getName();
    // Only the first entry of the change set is read; its row index tells which grid row was
    // edited.
    ChangeData changeData = e.getChangeSet()[0];
    Object newValue = changeData.getNewValue();
    // A new bill type affects every row, so all statuses are recomputed; a bill number edit only
    // touches its own row.
    if (key.equals("billtype")) {
      updateSettleStatusByBillType(newValue);
    } else if (key.equals("billno")) {
      Object billType = this.getModel().getValue("billtype");
      // Without a bill type the number cannot be resolved to a bill, so the user is asked to
      // choose one and the status is left unchanged.
      if (billType == null) {
        this.getView().showTipNotification(//
            FormLang.plsSelect(ResManager.loadKDString("单据对象", "IsmFuncPricingValidateEdit_4",
                "scmc-ism-form", new Object[0])));
        return;
      }
      int rowIndex = changeData.getRowIndex();
      updateSettleStatusByBillNum(newValue, rowIndex);
    }
  }

  private void clickCheckBill() {
    // 查看单据
    try {
      DynamicObject bill = getCurrentSelectBill(getBillType());
      PageShowHelper.showBillEdit(this.getView(), bill);
    } catch (KDBizException e) {
      // The error code ISMEC-BZ0002 is shown as an error notification and every other business
      // error as a tip; clickCheckSettleLog uses the same split.
      String errorCode = e.getErrorCode().getCode();
      String msg = e.getMessage();
      if ("ISMEC-BZ0002".equals(errorCode)) {
        this.getView().showErrorNotification(msg);
      } else {
        this.getView().showTipNotification(msg);
      }
    }
  }

  /**
   * 释放业务锁
   * 
   */
  private void clickRealseLock() {
    String billType = getBillType();
    // Returns quietly when there is no bill type or no selected bill; otherwise all selected bill
    // ids are unlocked under the "SETTLE" lock key in one call.
    if (billType == null) {
      return;
    }
    List<DynamicObject> selectedBill = getSelectedBill(billType);
    if (selectedBill == null || selectedBill.isEmpty()) {
      return;
    }
    Set<Long> ids = DynamicObjectUtil.getDynamicObjectIds(selectedBill);
    BizLockUtils.releaseLock(ids, "SETTLE");
    this.getView().showSuccessNotification(FormLang.releaseLockFinish());
    return;
  }

  /**
   * 查看结算日志
   */
  private void clickCheckSettleLog() {
    try {
      String billType = getBillType();
      DynamicObject bill = getCurrentSelectBill(billType);
      // Only the id of one settle log whose sourceid equals the bill id is read; that log's edit
      // page is opened, or a tip is shown when no log exists.
      DynamicObject log = QueryServiceHelper.queryOne("ism_settlelog", "id",
          new QFilter("sourceid", "=", bill.getLong("id")).toArray());
      if (log == null) {
        this.getView().showTipNotification(FormLang.billNotExistSettleLog());
        return;
      }
      PageShowHelper.showBaseEdit(this.getView(), "ism_settlelog", log.get("id"));
    } catch (KDBizException e) {
      String errorCode = e.getErrorCode().getCode();
      String msg = e.getMessage();
      if ("ISMEC-BZ0002".equals(errorCode)) {
        this.getView().showErrorNotification(msg);
      } else {
        this.getView().showTipNotification(msg);
      }
    }
  }

  @Override
  public void closedCallBack(ClosedCallBackEvent e) {
    super.closedCallBack(e);
    String actionId = e.getActionId();
    switch (actionId) {
    case "billNoSelectF7":
      billNoSelectF7(e.getReturnData());
      break;

    default:
      break;
    }

  }

  /**
   * 单号选择弹窗返回
   * 
   * @param returnObj
   */
  private void billNoSelectF7(Object returnObj) {
    // A null return means the picker was closed without a selection.
    if (returnObj == null) {
      return;
    }
    // The return data is cast to the row collection produced by the multi-select list.
    ListSelectedRowCollection selectRows = (ListSelectedRowCollection) returnObj;
    if (selectRows.isEmpty()) {
      return;
    }

    int index = getModel().getEntryCurrentRowIndex("billlist");

    // A single row is written into the focused grid row with setValue, which reaches
    // propertyChanged and so updateSettleStatusByBillNum; several rows rebuild the whole grid
    // instead.
    if (selectRows.size() == 1) {
      String billNo = selectRows.get(0).getBillNo();
      this.getModel().setValue("billno", billNo, index);
    } else {
      setMultiRowValue(selectRows, index);
    }
  }

  private void setMultiRowValue(ListSelectedRowCollection selectRows, int index) {
    int selectedRowsSize = selectRows.size();

    // Above 1000 rows a tip is shown but processing goes on; getBillIdFilter passes only the first
    // 1000 ids to the lookup below.
    if (selectedRowsSize > 1000) {
      this.getView().showTipNotification(FormLang.tooMuchData(1000));
    }
    // addEntryRow copies the existing non-empty bill numbers into the setter and then clears the
    // grid, so the batch create rebuilds it as the old rows followed by the selected ones, with
    // empty old rows dropped.
    TableValueSetter tableValueSetter = new TableValueSetter();

    // 当前界面的单号
    addEntryRow(tableValueSetter);

    // 选择的单号
    String selectedBillNo = selectRows.get(0).getBillNo();
    // When the list rows carry no bill number, the numbers are read from the bill entity by
    // primary key instead; only the first row is checked to choose the path.
    if (StringUtils.isEmpty(selectedBillNo)) {
      Object[] ids = getBillIdFilter(selectRows);
      try (DataSet billDatas = QueryServiceHelper.queryDataSet(this.getClass().getName(), getBillType(),
          "billno", new QFilter("id", "in", ids).toArray(), null)) {
        while (billDatas.hasNext()) {
          Row row = billDatas.next();
          // The query has no sort order, so the new rows follow the order in which the data set
          // returns them.
          tableValueSetter.addField("billno", new Object[] {row.getString("billno")});
        }
      }
    } else {
      for (int i = 0; i < selectedRowsSize; i++) {
        String billNo = selectRows.get(i).getBillNo();
        tableValueSetter.addField("billno", new Object[] {billNo});
      }
    }


    ((AbstractFormDataModel) getModel()).batchCreateNewEntryRow("billlist", tableValueSetter);
    // Once the grid is rebuilt, every row's status is recomputed from the current bill type.
    updateSettleStatusByBillType(getModel().getValue("billtype"));
    getView().updateView("billlist");
  }

  /**
   * 单据变化后，更新结算状态
   *
   * @param newValue
   */
  private void updateSettleStatusByBillType(Object newValue) {
    // 更新所有行结算状态
    DynamicObjectCollection billList = getModel().getEntryEntity("billlist");
    // Example: rows [A, B, A, empty] give billNoIndexMap {A:[0,2], B:[1]}. If only A exists, as id
    // 10, billMap is {10:A}, rows 1 and 3 are cleared, and rows 0 and 2 take the status mapped
    // from id 10's settle log, or "1" if it has none.
    int count = billList.size();
    Map<String, List<Integer>> billNoIndexMap = getAllBillListNum(billList);
    Set<String> entryBillNos = billNoIndexMap.keySet();
    // With no bill type or no bill number in any row, every row's status is cleared.
    if (newValue == null || CommonUtils.collectionIsEmpty(entryBillNos)) {
      // 将所有行结算状态更新为空
      updateSettleStatus("", count);
      return;
    }

    Map<Long, String> billMap =
        getAllBillListInfo(((DynamicObject) newValue).getString("number"), entryBillNos);
    Set<Long> billIds = billMap.keySet();
    // billNumSet holds the numbers that resolved to a bill; each is removed once its settle log is
    // found, which leaves the bills without a log.
    Set<String> billNumSet = billMap.values().stream().collect(Collectors.toSet());

    // 单号为空或在指定的单据类型中没有对应单据的行，结算状态更新为空

    List<Integer> indexList = new ArrayList<>();
    // Rows with an empty number, or a number not found under the bill type, are cleared before the
    // logs are applied.
    for (int i = 0; i < count; i++) {
      String curRowBillNo = (String) this.getModel().getValue("billno", i);
      if (StringUtils.isEmpty(curRowBillNo) || !billNumSet.contains(curRowBillNo)) {
        indexList.add(i);
      }
    }
    updateSettleStatus("", indexList.toArray());

    try (DataSet settleDataSet =
        QueryServiceHelper.queryDataSet(this.getClass().getName(), "ism_settlelog",
            "sourceid,createstatus", new QFilter("sourceid", "in", billIds).toArray(), "sourceid")) {
      while (settleDataSet.hasNext()) {
        Row settleLog = settleDataSet.next();
        long sourceId = settleLog.getLong("sourceid");
        String createStatus = settleLog.getString("createstatus");
        String billNo = billMap.get(sourceId);
        String settleStatus = getSettleStatus(createStatus);
        // Each log sets the status of every row holding that bill number; when several logs share
        // a sourceid, the last one read in sourceid order wins.
        updateSettleStatus(settleStatus, billNoIndexMap.get(billNo).toArray());
        billNumSet.remove(billNo);
      }
    }

    // billNumSet中剩余的是未生成结算日志的单据，更新对应行结算状态为未结算
    if (CommonUtils.collectionIsNotEmpty(billNumSet)) {
      List<Integer> undoList = new ArrayList<>();
      for (String billNo : billNumSet) {
        undoList.addAll(billNoIndexMap.get(billNo));
      }
      updateSettleStatus("1", undoList.toArray());
    }

    getView().updateView("billlist");
  }

  /**
   * 修改某一行的单号，更新当前行结算状态
   *
   * @param newValue
   * @param rowIndex
   */
  private void updateSettleStatusByBillNum(Object newValue, int rowIndex) {
    // 更新当前行结算状态
    DynamicObject currentBill = getChangeBill(rowIndex);
    // The status stays empty when the number is cleared or no bill is found for the row; a bill
    // with no settle log gets "1", as in updateSettleStatusByBillType.
    String settleStatus = "";
    if (StringUtils.isNotEmpty((String) newValue) && currentBill != null) {
      DynamicObject settleLog = QueryServiceHelper.queryOne("ism_settlelog", "createstatus",
          new QFilter("sourceid", "=", currentBill.getLong("id")).toArray());
      if (settleLog == null) {
        settleStatus = "1";
      } else {
        String createStatus = settleLog.getString("createstatus");
        settleStatus = getSettleStatus(createStatus);
      }
    }
    updateSettleStatus(settleStatus, new Object[] {rowIndex});
    // Only the edited row is refreshed, and it is then selected in the grid.
    getView().updateView("billlist", rowIndex);
    setSelectedRows(rowIndex);
  }

  private Map<String, List<Integer>> getAllBillListNum(DynamicObjectCollection billList) {
    // Maps each non-empty bill number to every grid row holding it, so duplicate numbers share one
    // list of indexes.
    Map<String, List<Integer>> result = new HashMap<>(16);
    for (int i = 0; i < billList.size(); i++) {
      DynamicObject bill = billList.get(i);
      String billNo = bill.getString("billno");
      if (StringUtils.isNotEmpty(billNo)) {
        List<Integer> indexList = result.getOrDefault(billNo, new ArrayList<>(1));
        indexList.add(i);
        result.put(billNo, indexList);
      }
    }
    return result;
  }

  /**
   * 获取所有 billlist 下的单据
   *
   * @param entryName 单据对象
   * @return Map<id, billno> key id, value billno
   */
  private Map<Long, String> getAllBillListInfo(String entryName, Set<String> entryBillNos) {
    // entryName is the entity number of the chosen bill type; results are keyed by id, so two
    // bills with the same number both appear, each mapped to that number.
    QFilter qFilter = new QFilter("billno", "in", entryBillNos);
    Map<Long, String> result = new HashMap<>(16);
    try (DataSet billDataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), entryName,
        "id,billno", qFilter.toArray(), "id")) {
      while (billDataSet.hasNext()) {
        Row row = billDataSet.next();
        long billId = row.getLong("id");
        String billNo = row.getString("billno");
        result.put(billId, billNo);
      }
    }
    return result;
  }

  private DynamicObject getChangeBill(int index) {
    // Returns null when the row's bill can't be found or getBillType fails; the exception is only
    // logged at info level, so the caller leaves the status empty.
    try {
      String billType = getBillType();
      List<DynamicObject> selectedBill = getBill(billType, index);
      if (selectedBill.isEmpty()) {
        return null;
      }
      return selectedBill.get(0);
    } catch (KDBizException e) {
      log.info(ExceptionUtils.getExceptionStackTraceMessage(e));
      return null;
    }
  }

  /**
   * 更新结算状态
   *
   * @param count 数据总条数，全表更新时使用
   * @param value 要更新的值
   */
  private void updateSettleStatus(String value, int count) {
    // Writes are wrapped in beginInit and endInit so the model takes them in init mode rather than
    // as ordinary edits; this overload sets rows 0 to count-1, the Object[] overload only the
    // listed indexes, each cast to int.
    getModel().beginInit();
    for (int i = 0; i < count; i++) {
      getModel().setValue("settlestatus", value, i);
    }
    getModel().endInit();
  }

  private void updateSettleStatus(String value, Object[] index) {
    getModel().beginInit();
    for (Object rowIndex : index) {
      getModel().setValue("settlestatus", value, (int) rowIndex);
    }
    getModel().endInit();
  }

  /**
   * 根据结算日志状态，获取结算状态值
   *
   * @param createStatus 结算日志状态
   * @return 结算状态值
   */
  private String getSettleStatus(String createStatus) {
    // createstatus D maps to "1", the same value used for bills with no log; A, E and N map to
    // "2"; any other value, including null, maps to "3".
    if ("D".equals(createStatus)) {
      return "1";
    }
    if ("A".equals(createStatus) || "E".equals(createStatus) || "N".equals(createStatus)) {
      return "2";
    }
    return "3";
  }

  private void setSelectedRows(int... rowIndex) {
    EntryGrid entryGrid = (EntryGrid) this.getControl("billlist");
    // The first index given becomes the focused row.
    entryGrid.selectRows(rowIndex, rowIndex[0]);
  }

  private Object[] getBillIdFilter(ListSelectedRowCollection selectRows) {
    // 最多1000条
    int maxLine = selectRows.size() > 1000 ? 1000 : selectRows.size();
    Object[] pkValue = new Object[maxLine];
    for (int i = 0; i < maxLine; i++) {
      pkValue[i] = selectRows.get(i).getPrimaryKeyValue();
    }
    return pkValue;
  }

  /**
   * 将原有的 billlist 单据加入到传值对象中
   *
   * @param tableValueSetter 传值对象
   */
  private void addEntryRow(TableValueSetter tableValueSetter) {
    DynamicObjectCollection dynamicObjects = getModel().getEntryEntity("billlist");
    for (DynamicObject bill : dynamicObjects) {
      String billNo = bill.getString("billno");
      if (StringUtils.isNotEmpty(billNo)) {
        tableValueSetter.addField("billno", new Object[] {billNo});
      }
    }
    // 再賦值之前，將原有的billlist的单據刪除
    getModel().deleteEntryData("billlist");
  }

}
