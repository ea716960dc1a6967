// Stand-in for the platform class AbstractOperate: an operation of a page.
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.LocaleString;

public abstract class AbstractOperate {
    private final String operateKey;
    private final LocaleString operateName;
    private final OperateOption option;

    protected AbstractOperate(String operateKey, String operateName, OperateOption option) {
        this.operateKey = operateKey;
        this.operateName = new LocaleString(operateName);
        this.option = option;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public LocaleString getOperateName() {
        return operateName;
    }

    public OperateOption getOption() {
        return option;
    }
}
