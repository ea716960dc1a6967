/*
 * Wraps the caller's message in one localized validation-error template loaded from scmc-ism-form.
 */
package kd.scmc.ism.lang;

import kd.bos.dataentity.resource.ResManager;

public class ExceptionLang {

    public static String ismBizValidateError(String message) {
        return String.format(
            ResManager.loadKDString("组织间结算业务校验错误：%s。", "ISMBizValidateError", "scmc-ism-form", new Object[0]),
            message);
    }

}
