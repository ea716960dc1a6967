/*
 * Runs settlement pricing from a page where the user picks a bill type and lists bill numbers in
 * the "billlist" grid, either per bill or in batch through SettlePriceRuleServiceImpl. Both
 * buttons first require every grid row to have a bill number, then look up which of those numbers
 * exist under the chosen bill type, and fail if none do. The pricing result map is shown as plain
 * text in a message box.
 */
package kd.scmc.ism.formplugin.dynpage.validate;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.ism.business.selectlistener.billmainentity.BillEnableBFM;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.common.utils.control.FormUtils;
import kd.scmc.ism.formplugin.template.AbstractISMFormPlugin;
import kd.scmc.ism.lang.FormLang;
import kd.scmc.ism.mservice.api.SettlePriceRuleService;
import kd.scmc.ism.mservice.settlebill.SettlePriceRuleServiceImpl;

public class ServiceValidateEdit extends AbstractISMFormPlugin {

  @Override
  public void registerListener(EventObject e) {
    super.registerListener(e);
    addClickListeners("dobatchprice", "dobillprice");
    // The bill type F7 is filtered by BillEnableBFM.
    FormUtils.addF7Listener(BillEnableBFM.getInstance(), this, "billtype");
  }

  @Override
  public void click(EventObject evt) {
    super.click(evt);
    String key = FormUtils.getControlEventKey(evt);
    switch (key) {
    case "dobatchprice":
      doBatchPrice();
      break;
    case "dobillprice":
      doBillPrice();
      break;
    default:
      break;
    }
  }


  private void doBillPrice() {

    Map<String, DynamicObject> billNoToMap = getBillNoInfos();
    // The entity number of the bill type names the table in which the bill numbers are looked up.
    String billEntity = ((DynamicObject) getValue("billtype")).getString("number");
    // 得到已存在的单据
    DynamicObjectCollection billInfos =
        QueryServiceHelper.query(billEntity, "id,billno",
            new QFilter("billno", "in", billNoToMap.keySet()).toArray());
    // Numbers that are not found are skipped; an error is raised only when none of them is found.
    if (billInfos.isEmpty()) {
      throw new KDBizException(FormLang.curBillNotExist());
    }
    // 获取参数
    List<Long> params = new ArrayList<>(16);
    for (DynamicObject bill : billInfos) {
      long billId = bill.getLong("id");
      params.add(billId);
    }
    SettlePriceRuleService service = new SettlePriceRuleServiceImpl();
    // 批量获取结算价
    Map<Long, Map<String, Object>> batchDoPricing = service.doBillPricing(billEntity, params);
    this.getView().showMessage(batchDoPricing.toString());
  }

  private void doBatchPrice() {
    Map<String, DynamicObject> billNoToMap = getBillNoInfos();
    String billEntity = ((DynamicObject) getValue("billtype")).getString("number");
    // 得到已存在的单据
    DynamicObjectCollection billInfos =
        QueryServiceHelper.query(billEntity, "id,billno",
            new QFilter("billno", "in", billNoToMap.keySet()).toArray());
    if (billInfos.isEmpty()) {
      throw new KDBizException(FormLang.curBillNotExist());
    }
    // 获取参数
    List<Map<String, Long>> params = new ArrayList<>(16);
    for (DynamicObject bill : billInfos) {
      long billId = bill.getLong("id");
      String billNo = bill.getString("billno");
      // Each found bill is matched back to its grid row by bill number, and that row's supplierorg
      // and demandorg give the supid and demid sent with the bill id.
      DynamicObject curBillEntity = billNoToMap.get(billNo);
      long supplierId = DynamicObjectUtil.getPkValue(curBillEntity.getDynamicObject("supplierorg"));
      long demandId = DynamicObjectUtil.getPkValue(curBillEntity.getDynamicObject("demandorg"));
      Map<String, Long> param = new HashMap<>();
      param.put("id", billId);
      param.put("supid", supplierId);
      param.put("demid", demandId);
      params.add(param);
    }
    SettlePriceRuleService service = new SettlePriceRuleServiceImpl();
    // 批量获取结算价
    Map<Long, Map<String, Object>> batchDoPricing = service.batchDoPricing(billEntity, params);
    this.getView().showMessage(batchDoPricing.toString());
  }

  private Map<String, DynamicObject> getBillNoInfos() {
    DynamicObjectCollection entryEntity = getModel().getEntryEntity("billlist");
    Map<String, DynamicObject> billNoToMap = new HashMap<>(16);
    // Collects the seq of every row with an empty number so that all of them are named in one
    // error; a repeated number keeps the last row that holds it.
    List<String> eptSeq = new ArrayList<>(16);
    for (DynamicObject entry : entryEntity) {
      String billNos = entry.getString("billno");
      if (StringUtils.isNotEmpty(billNos)) {
        billNoToMap.put(billNos, entry);
      } else {
        eptSeq.add(entry.getString("seq"));
      }
    }
    if (!eptSeq.isEmpty()) {
      throw new KDBizException(FormLang.plsInputBillNo(CommonUtils.transToStr(eptSeq)));
    }
    return billNoToMap;
  }
}
