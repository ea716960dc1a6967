/*
 * Handles a click on the background task entry that SettleProgressFormPlugin.toBackground creates.
 * A failed task only shows its failure reason, while any other task reopens the
 * ism_settle_progress page modally. The reopened page gets the job's saved show parameters plus
 * the task id, so it polls the existing task instead of dispatching again.
 */
package kd.scmc.ism.formplugin.progress;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.AbstractTaskClick;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.schedule.form.event.ClickEventArgs;

/**
 * 结算反结算后台任务点击事件，设置后台任务进度条点击后的执行类：
 * 任务异常时提示异常信息，否则重新打开进度页面
 */
public class TaskClick extends AbstractTaskClick {

  @Override
  public void click(ClickEventArgs e) {
    super.click(e);
    TaskInfo taskInfo = queryTask();
    JobFormInfo jobFormInfo = getJobFormInfo();
    // Nothing happens when the task or its job info can no longer be found.
    if ((taskInfo == null) || (jobFormInfo == null)) {
      return;
    }
    IFormView view = getMainView();
    // 任务异常，提示异常信息
    if (taskInfo.isFailure()) {
      // 右下角提示异常信息
      view.showTipNotification(ResManager.loadKDString("结算反结算异步执行失败：{0}",
          "SettleProgressFormPlugin_9", "scmc-ism-form", new Object[] { taskInfo.getFailureReason() }));
    } else {
      FormShowParameter showParameter = new FormShowParameter();
      showParameter.setFormId("ism_settle_progress");
      showParameter.setAppId("ism");
      showParameter.getOpenStyle().setShowType(ShowType.Modal);
      showParameter.setCustomParams(jobFormInfo.getParams());
      showParameter.setCustomParam("taskId", this.getTaskId());
      showParameter.setParentPageId(view.getPageId());
      view.showForm(showParameter);
    }
  }
}
