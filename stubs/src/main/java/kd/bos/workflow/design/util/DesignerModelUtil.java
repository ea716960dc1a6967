// Stand-in for the platform class DesignerModelUtil: opens the designer of a business flow.
package kd.bos.workflow.design.util;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

public class DesignerModelUtil {
    public static void openBizFlowDesigner(Long bizFlowId, IFormView view) {
        FormShowParameter param = new FormShowParameter();
        param.setFormId("wf_bizflowdesigner");
        param.setCustomParam("id", bizFlowId);
        param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(param);
    }
}
