// Stand-in for the platform class AbstractViewFlowchart: shows the flow chart of a bill.
package kd.bos.workflow.form.operate.flowchart;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

public class AbstractViewFlowchart {
    private String entityName;
    private Long billId;

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public void showFlowchart(IFormView view, Object operate, Long flowKey) {
        FormShowParameter param = new FormShowParameter();
        param.setFormId("wf_viewflowchart");
        param.setCustomParam("entityNumber", entityName);
        param.setCustomParam("billId", billId);
        param.setCustomParam("flowKey", flowKey);
        param.getOpenStyle().setShowType(ShowType.Modal);
        view.showForm(param);
    }
}
