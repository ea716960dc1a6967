/*
 * Handles four buttons on a settlement validation page that generate, delete, validate or check
 * settlement bills for the bills selected under the chosen bill type. Each handler passes the
 * selected bills, or their ids, to a settle-bill model class or service and shows the outcome
 * through showSettleOperResult. The bill type is read once per click, before the button key is
 * dispatched.
 */
package kd.scmc.ism.formplugin.dynpage.validate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.model.settlebill.SettleBillChecker;
import kd.scmc.ism.common.model.settlebill.SettleBillDeleter;
import kd.scmc.ism.common.model.settlebill.SettleBillGenerator;
import kd.scmc.ism.common.result.SettleOperResult;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.common.utils.control.FormUtils;
import kd.scmc.ism.lang.ModelLang;
import kd.scmc.ism.mservice.settlebill.SettleBillServiceImpl;

public class IsmFuncValidateSettleEdit extends AbstractIsmFuncValidateFormPlugin {

  @Override
  public void registerListener(EventObject e) {
    addClickListeners("generatesettle", "deletesettle", "validatesettle", "checksettle");
  }

  @Override
  public void click(EventObject e) {
    super.click(e);
    String key = FormUtils.getControlEventKey(e);
    // getBillType runs on every click, before the key is checked.
    String billtype = getBillType();
    switch (key) {
    case "generatesettle":
      clickGenereateSettle(billtype);
      break;
    case "deletesettle":
      clickDeleteSettle(billtype);
      break;
    case "validatesettle":
      clickValidateSettle(billtype);
      break;
    case "checksettle":
      clickCheckSettle(billtype);
      break;
    }
  }

  /**
   * 删除结算单
   * 
   * @param billtype
   */
  private void clickDeleteSettle(String billtype) {
    List<DynamicObject> bills = getSelectedBill(billtype);
    // Deletion stops silently when nothing is selected; otherwise settle bills are deleted by
    // their source bill ids.
    if (bills.isEmpty()) {
      return;
    }
    List<Long> billIds = new ArrayList<>(bills.size());
    for (DynamicObject bill : bills) {
      billIds.add(bill.getLong("id"));
    }
    SettleBillDeleter deleter = new SettleBillDeleter();
    SettleOperResult result = deleter.executeDeleteBySourceBills(billIds);
    showSettleOperResult(result);
  }

  /**
   * 生成结算单
   * 
   * @param billtype
   */
  private void clickGenereateSettle(String billtype) {
    List<DynamicObject> bills = getSelectedBill(billtype);
    List<Long> billIds = new ArrayList<>(bills.size());
    for (DynamicObject bill : bills) {
      billIds.add(bill.getLong("id"));
    }
    SettleBillGenerator neoGenerator = new SettleBillGenerator();
    // Settle bills are generated for the selected ids under the given bill type.
    SettleOperResult result = neoGenerator.generate(billtype, billIds);
    showSettleOperResult(result);
  }


  /**
   * 校验结算单
   * 
   * @param billtype
   */
  private void clickValidateSettle(String billtype) {
    List<DynamicObject> bills = getSelectedBill(billtype);
    Set<Long> billIds = DynamicObjectUtil.getDynamicObjectIds(bills);
    // validateSettle takes a map from bill type to ids and returns id sets under "settlefail" and
    // "nosettle"; each non-empty set is added to the result as failures with its own message.
    Map<String, Set<Long>> validateSettle =
        new SettleBillServiceImpl().validateSettle(Collections.singletonMap(billtype, billIds));
    SettleOperResult result = new SettleOperResult();
    Set<Long> allFaildIds = validateSettle.get("settlefail");
    // 生成失败的单据
    if (!allFaildIds.isEmpty()) {
      result.batchAddFailInfo(allFaildIds, ModelLang.settleFail());
    }
    // 不符合结算规则
    Set<Long> noSettleIds = validateSettle.get("nosettle");
    if (!noSettleIds.isEmpty()) {
      result.batchAddFailInfo(noSettleIds, ModelLang.noSettle());
    }
    showSettleOperResult(result);
  }

  /**
   * 结算检查
   * 
   * @param billtype
   */
  private void clickCheckSettle(String billtype) {
    List<DynamicObject> bills = getSelectedBill(billtype);
    SettleBillChecker checker = new SettleBillChecker();
    // The checker works on the full bill objects rather than on ids.
    SettleOperResult result = checker.check(bills);
    showSettleOperResult(result);
  }

}
