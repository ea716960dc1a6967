// Stand-in for the platform class EntityOperate: an operation of a form over its entity.
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;

public class EntityOperate extends FormOperate {
    public EntityOperate(String operateKey, String operateName, OperateOption option) {
        super(operateKey, operateName, option);
    }
}
