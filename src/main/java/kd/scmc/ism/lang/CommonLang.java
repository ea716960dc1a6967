/*
 * Builds the localized message strings used in this module: each method loads text through
 * ResManager under a resource key, mostly from the scmc-ism-form project, and some insert caller
 * values with String.format. One method throws instead of returning.
 */
package kd.scmc.ism.lang;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;

public class CommonLang {

    public static String executeOp(String oper) {
        return String
            .format(ResManager.loadKDString("执行%s。", "executeOp", "scmc-ism-form", new Object[0]), oper);
    }

    public static String billRecordDescription(String billno, String description) {
        return String.format(
            ResManager.loadKDString("编号“%1$s”，%2$s。", "billRecordDescription", "scmc-ism-form", new Object[0]),
            billno, description);
    }

    /**
     * The message is read from the result when this runs, so a null result throws
     * NullPointerException.
     */
    public static String callOperateFail(String operation, OperationResult result) {
        return String.format(
            ResManager.loadKDString("调用“%1$s”失败：%2$s。", "callOperateFail", "scmc-ism-form", new Object[0]),
            operation, result.getMessage());
    }

    public static String dataNullOperateFaill() {
        return ResManager.loadKDString("数据为空，操作失败。", "OperationUtil_0", "scmc-ism-form", new Object[0]);
    }

    /**
     * The template is returned unformatted, so its %1$s placeholder is left for the caller to fill
     * with String.format.
     */
    public static String orgNotInitCanNotCreateBill() {
        return ResManager.loadKDString("组织“%1$s”未进行初始设置，不能新增单据。", "orgNotInitCanNotCreateBill",
            "scmc-ism-form", new Object[0]);
    }

    public static String executeSuccess() {
        return ResManager.loadKDString("执行操作成功。", "executeSuccess", "scmc-ism-form", new Object[0]);
    }

    /**
     * Always throws a KDBizException carrying the localized text and never returns normally.
     */
    public static void devloping() {
        throw new KDBizException(ResManager.loadKDString("正在开发中，请期待后续版本开放。", "devloping",
            "scmc-ism-form", new Object[0]));
    }

    public static String getMsgMetaHelperError() {

        return ResManager.loadKDString("MetaHelper:传入的实体对象不能为空。", "MetaHelper_0", "scmc-ism-form",
            new Object[0]);
    }

    /**
     * Loads from scmc-sbs-form, not scmc-ism-form. The message fills %1$s and data fills %2$s, so
     * a null data prints as null.
     */
    public static String getMsgReturnDataFail(String message, Object data) {

        return String.format(
            ResManager.loadKDString("返回的数据解析失败：%1$s 参数：%2$s", "ColsTreeUtil_0", "scmc-sbs-form",
                new Object[0]), message, data);
    }
}
