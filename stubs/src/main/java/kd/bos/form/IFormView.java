// Stand-in for the platform interface IFormView: a page, its model and controls, and what the
// plug-ins ask of it. kd.bos.standin.FormView is the working page.
package kd.bos.form;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.IFormPlugin;

public interface IFormView {
    String getPageId();

    IDataModel getModel();

    <T extends FormShowParameter> T getFormShowParameter();

    <T extends Control> T getControl(String key);

    IPageCache getPageCache();

    /** Makes a plug-in hear the item clicks of a toolbar. */
    void addItemClickListener(String toolbarKey, IFormPlugin plugin);

    void setEnable(Boolean enable, String... keys);

    void setEnable(Boolean enable, int rowIndex, String... keys);

    void setVisible(Boolean visible, String... keys);

    void showForm(FormShowParameter parameter);

    void showTipNotification(String message);

    void showSuccessNotification(String message);

    void showErrorNotification(String message);

    void showMessage(String message);

    void showMessage(String message, String detail, MessageTypes type);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void updateView();

    void updateView(String key);

    void updateView(String key, int rowIndex);

    OperationResult invokeOperation(String operateKey);

    OperationResult invokeOperation(String operateKey, OperateOption option);

    void returnDataToParent(Object returnData);

    void close();
}
