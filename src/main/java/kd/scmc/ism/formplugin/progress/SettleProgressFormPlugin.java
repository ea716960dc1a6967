/*
 * Drives a modal progress page for settle or unsettle runs. On the first progress tick it
 * dispatches the bills passed in the show parameters as an asynchronous task. On each later tick
 * it polls the scheduler task and copies the task's success and failure counts into the model. The
 * task id is kept in the page cache under the trace id, or arrives as the taskId parameter when
 * the page is reopened from a background task. Closing before the task ends asks whether to move
 * the run into the background. After a run with failures, the OK button lists the failure reasons
 * from the fail log.
 */
package kd.scmc.ism.formplugin.progress;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.BackgroundTaskSubscriber;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.schedule.form.TaskClientProxy;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.scmc.ism.business.helper.JobHelper;
import kd.scmc.ism.business.helper.PageShowHelper;
import kd.scmc.ism.model.batexec.BizBatchProcessor;
import kd.scmc.ism.model.batexec.handle.impl.SettleBizAsyncExecutor;
import kd.scmc.ism.model.batexec.handle.impl.UnSettleBizAsyncExecutor;
import kd.scmc.ism.task.InnerSettleExecuteTask;
import kd.scmc.ism.task.InnerUnSettleExecuteTask;
import kd.scmc.ism.task.utils.TaskHelper;

/**
 * 页面进度条展示类
 */
public class SettleProgressFormPlugin extends AbstractFormPlugin implements ProgresssListener {

  /**
   * Hooks this plugin to the progress bar ticks and to the btnok click; each control is
   * null-checked, so a form lacking one still opens.
   */
  @Override
  public void registerListener(EventObject e) {
    super.registerListener(e);
    ProgressBar progressBar = (ProgressBar) getControl("progressbar");
    if (progressBar != null) {
      progressBar.addProgressListener(this);
    }
    Button button = (Button) getControl("btnok");
    if (button != null) {
      button.addClickListener(this);
    }
  }

  @Override
  public void afterCreateNewData(EventObject e) {
    super.afterCreateNewData(e);
    // total is copied into the model only when the caller passed it; otherwise the field keeps its
    // form default.
    Object total = this.getView().getFormShowParameter().getCustomParam("total");
    // 默认隐藏按钮和提示面板
    getView().setVisible(false, new String[] { "btnok" });
    // These stay hidden until setPageFieldValue and setComplete reveal them, once counts are
    // known.
    getView().setVisible(false, new String[] { "successpanel", "failpanel" });
    if (total != null) {
      this.getModel().setValue("total", total);
    }
    // 设置提示
    Object opType = this.getView().getFormShowParameter().getCustomParam("optype");
    // Any optype other than settle or unsettle leaves both labels with their form-defined text.
    if (opType != null) {
      if ("settle".equals(opType)) {
        setLabelText(ResManager.loadKDString("结算成功的单据", "SettleProgressFormPlugin_0", "scmc-ism-form", new Object[0]),
            ResManager.loadKDString("结算失败的单据", "SettleProgressFormPlugin_1", "scmc-ism-form", new Object[0]));
      } else if ("unsettle".equals(opType)) {
        setLabelText(ResManager.loadKDString("反结算成功的单据", "SettleProgressFormPlugin_2", "scmc-ism-form", new Object[0]),
            ResManager.loadKDString("反结算失败的单据", "SettleProgressFormPlugin_3", "scmc-ism-form", new Object[0]));
      }
    }
    // 启动进度条
    startBar();
    // 处理从后台任务返回到前台任务的场景
    String taskId = getTaskId();
    // A non-empty id here means the page was reopened, through TaskClick's taskId parameter or an
    // existing page cache entry. Counts and percent are then restored from the scheduler without
    // waiting for a tick, and a task that has already ended is finished at once.
    if (StringUtils.isNotEmpty(taskId)) {
      TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
      setPageFieldValue(taskInfo.getData());
      int progress = taskInfo.getProgress();
      if (taskInfo.isTaskEnd()) {
        setComplete();
      }
      ProgressBar progressBar = (ProgressBar) getControl("progressbar");
      progressBar.setPercent(progress);
    }
  }

  /**
   * Both labels are cast and used without null checks, so the form must contain successlabel and
   * faillabel.
   */
  private void setLabelText(String text1, String text2) {
    Label label1 = (Label) getControl("successlabel");
    Label label2 = (Label) getControl("faillabel");
    label1.setText(text1);
    label2.setText(text2);
  }

  @Override
  public void onProgress(ProgressEvent evt) {
    // The isstart flag is read before it is set, so only the first tick with no task id
    // dispatches. If dispatch yields no id, later ticks find an empty id and do nothing.
    boolean start = isStart();
    setStart(true);
    String taskId = getTaskId();
    // 先判断是否已经执行了任务了
    if (!start && StringUtils.isEmpty(taskId)) {
      dispatchTasks();
      return;
    }
    // 数据分发完成
    if (StringUtils.isNotEmpty(taskId)) {
      // 查询任务状态
      TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
      // Copies the counts into the model and writes the task percent into the event, which the
      // progress bar then shows.
      updateProgress(taskInfo, evt);
      // 处理结束
      if (taskInfo.isTaskEnd()) {
        setComplete();
        if (taskInfo.isFailure()) {
          // 右下角提示异常信息
          getView().showTipNotification(ResManager.loadKDString("结算反结算异步执行失败：{0}",
              "SettleProgressFormPlugin_9", "scmc-ism-form", new Object[] { taskInfo.getFailureReason() }));
        }
      }
    }
  }

  /**
   * Reads billInfo as JSON whose shape depends on optype: for settle it is a map from a string key
   * to bill id lists, and for unsettle it is a plain list of bill ids. The resulting id is null
   * when parameters are missing or nothing was dispatched. It is stored in the page cache under
   * the trace id, where getTaskId reads it, and registered in the application cache until
   * setComplete or TaskFinishCallBack removes it.
   */
  private String dispatchTasks() {
    String billInfo = (String) this.getView().getFormShowParameter().getCustomParam("billInfo");
    Object opType = this.getView().getFormShowParameter().getCustomParam("optype");
    String taskId = null;
    if (billInfo != null && opType != null) {
      String traceId = (String) this.getView().getFormShowParameter().getCustomParam("traceid");
      if ("settle".equals(opType)) {
        Map<String, List<Long>> billMap = SerializationUtils.fromJsonString(billInfo, Map.class);
        taskId = settleTaskDispatch(billMap, traceId);
      } else if ("unsettle".equals(opType)) {
        List<Long> billIdList = SerializationUtils.fromJsonString(billInfo, List.class);
        taskId = unSettleTaskDisPatch(billIdList, traceId);
      }
    }
    String traceId = (String) this.getView().getFormShowParameter().getCustomParam("traceid");
    this.getView().getPageCache().put(traceId, taskId);
    TaskHelper.putAppCache(taskId);
    return taskId;
  }

  /**
   * The processor may return several task ids, but only the first is tracked; an empty result
   * yields null.
   */
  private String settleTaskDispatch(Map<String, List<Long>> billInfo, String traceId) {
    List<String> taskIds = new ArrayList();
    BizBatchProcessor<Long, String> processor = new BizBatchProcessor(new SettleBizAsyncExecutor("ism"));
    taskIds.addAll(processor.settleExec(billInfo, traceId));
    return taskIds.isEmpty() ? null : taskIds.get(0);
  }

  private String unSettleTaskDisPatch(List<Long> billIds, String traceId) {
    List<String> taskIds = new ArrayList();
    // An empty id list dispatches nothing and returns null, which leaves the page with no task to
    // poll.
    if (!billIds.isEmpty()) {
      BizBatchProcessor<Long, String> unProcessor = new BizBatchProcessor(new UnSettleBizAsyncExecutor());
      taskIds.addAll(unProcessor.unSettleExec(billIds, traceId));
    }
    return taskIds.isEmpty() ? null : taskIds.get(0);
  }

  /**
   * Stops the bar and shows the OK button only when the model's fail count is positive, so the
   * user can open the failure list. It then drops the task from the application cache.
   */
  private void setComplete() {
    // 停止进度条
    stopBar();

    // fail must already hold an Integer, which setPageFieldValue writes before any call reaches
    // here.
    int fail = ((Integer) this.getModel().getValue("fail")).intValue();
    if (fail > 0) {
      // 显示完成按钮
      getView().setVisible(true, new String[] { "btnok" });
    }
    // 任务完成时，删除应用缓存信息
    TaskHelper.removeAppCache(this.getTaskId());
  }

  private void updateProgress(TaskInfo taskInfo, ProgressEvent evt) {
    // 任务执行数据
    String taskData = taskInfo.getData();
    setPageFieldValue(taskData);
    // 更新进度
    int progress = taskInfo.getProgress();
    if (evt != null) {
      evt.setProgress(progress);
    }
  }

  /**
   * Parses the task data JSON, where success and failcount default to 0 when absent, and complete
   * is their sum. For example, success 3 and failcount 2 give complete 5, success 3 and fail 2,
   * and both panels become visible. With empty data all three fields are 0 and no panel is shown.
   */
  private void setPageFieldValue(String taskData) {
    int complete = 0;
    int fail = 0;
    if (StringUtils.isNotEmpty(taskData)) {
      Map<String, Object> custData = SerializationUtils.fromJsonString(taskData, Map.class);
      int success = ((Integer) (custData.containsKey("success") ? (Integer) custData.get("success") : 0)).intValue();
      fail = ((Integer) (custData.containsKey("failcount") ? (Integer) custData.get("failcount") : 0)).intValue();
      complete = success + fail;
    }
    // 显示成功和失败面板
    if (complete != fail) {
      getView().setVisible(true, new String[] { "successpanel" });
    }
    if (fail > 0) {
      getView().setVisible(true, new String[] { "failpanel" });
    }
    // 设置内容
    this.getModel().setValue("complete", Integer.valueOf(complete));
    this.getModel().setValue("fail", Integer.valueOf(fail));
    this.getModel().setValue("success", Integer.valueOf(complete - fail));
  }

  /**
   * An explicit taskId parameter, set when TaskClick reopens the page, wins over the page cache
   * entry that dispatchTasks wrote under the trace id.
   */
  private String getTaskId() {
    String traceId = (String) this.getView().getFormShowParameter().getCustomParam("traceid");
    String taskId = (String) this.getView().getFormShowParameter().getCustomParam("taskId");
    if (StringUtils.isEmpty(taskId)) {
      taskId = this.getView().getPageCache().get(traceId);
    }
    return taskId;
  }

  private void startBar() {
    ProgressBar progressBar = (ProgressBar) getControl("progressbar");
    progressBar.start();
  }

  private void stopBar() {
    ProgressBar progressBar = (ProgressBar) getControl("progressbar");
    progressBar.stop();
  }

  /**
   * 处理点击关闭事件
   * 
   * @param e 关闭前事件
   */
  @Override
  public void beforeClosed(BeforeClosedEvent e) {
    super.beforeClosed(e);
    // confirmCallBack sets canclose just before it calls close, so that second close goes through
    // without asking again.
    String canClose = getView().getPageCache().get("canclose");
    if (Boolean.parseBoolean(canClose)) {
      return;
    }
    // 任务已结束时直接关闭，不给提示
    String taskId = getTaskId();
    TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
    if (StringUtils.isNotEmpty(taskId) && taskInfo.isTaskEnd()) {
      return;
    }
    getView().showConfirm(ResManager.loadKDString("当前操作还未执行完成，关闭进度条后，操作会转入后台执行，是否继续？",
        "SettleProgressFormPlugin_5", "scmc-ism-form", new Object[0]), MessageBoxOptions.OKCancel,
        new ConfirmCallBackListener("close_confirm", this));
    // 关闭时停止进度条
    stopBar();
    // The close is cancelled while the confirm dialog waits; confirmCallBack then either closes
    // the page or restarts the bar.
    e.setCancel(true);
  }

  @Override
  public void confirmCallBack(MessageBoxClosedEvent evt) {
    super.confirmCallBack(evt);
    if ("close_confirm".equals(evt.getCallBackId())) {
      // 选择确定时，则进后台执行；否则，进度条继续执行
      if (evt.getResult() == MessageBoxResult.Yes) {
        // This must be set before close so that beforeClosed lets the close through instead of
        // prompting again.
        getView().getPageCache().put("canclose", "true");
        // 任务进后台执行
        toBackground();
        getView().close();
      } else if (evt.getResult() == MessageBoxResult.Cancel) {
        // 启动进度条
        startBar();
      }
    }
  }

  /**
   * The flag is kept in the page cache as a string, so a missing or blank entry reads as not
   * started.
   */
  private boolean isStart() {
    String start = getPageCache().get("isstart");
    if (StringUtils.isBlank(start)) {
      return false;
    }
    return Boolean.parseBoolean(start);
  }

  private void setStart(boolean start) {
    getPageCache().put("isstart", String.valueOf(start));
  }

  @Override
  public void click(EventObject evt) {
    Control control = (Control) evt.getSource();
    // 区分不同的按钮动作
    String opKey = control.getKey();
    // Only btnok is handled; clicks on any other control are ignored.
    if ("btnok".equals(opKey)) {
      // 查询异常数据
      Map<String, Object> failInfo = querySettleInfo();
      if (failInfo.isEmpty()) {
        getView()
            .showTipNotification(ResManager.loadKDString("没有查询到数据，日志可能已被清除。", "SettleProgressFormPlugin_6", "scmc-ism-form", new Object[0]));
      } else {
        Object opType = this.getView().getFormShowParameter().getCustomParam("optype");
        StringBuilder caption = new StringBuilder();
        // Unsettle runs get a specific caption, and settle runs get an empty one.
        if ("unsettle".equals(opType)) {
          caption.append(ResManager.loadKDString("反结算执行失败信息", "SettleProgressFormPlugin_10", "scmc-ism-form", new Object[0]));
        }
        PageShowHelper.showOperResult(getView(), failInfo, caption.toString());
      }
    }
  }

  /**
   * Builds a map from bill number to failure reason using the fail log rows written under this
   * page's trace id. The billno parameter is JSON that maps bill id strings to bill numbers. Rows
   * whose bill id has no number there are dropped, and when two rows name the same bill the later
   * reason is kept.
   */
  private Map<String, Object> querySettleInfo() {
    // 展示执行结果
    String billno = (String) this.getView().getFormShowParameter().getCustomParam("billno");
    Map<String, String> billIdToNo = StringUtils.isNotEmpty(billno)
        ? (Map<String, String>) SerializationUtils.fromJsonString(billno, Map.class) : new HashMap(16);
    Map<String, Object> failInfo = new HashMap(16);
    String traceId = (String) this.getView().getFormShowParameter().getCustomParam("traceid");
    DynamicObject[] dynamicObjectCollection = BusinessDataServiceHelper.load("ism_settle_fail_log",
        "billid,failreason_tag", new QFilter("traceid", "=", traceId).toArray());
    for (DynamicObject dynamicObject : dynamicObjectCollection) {
      String curBillId = dynamicObject.getString("billid");
      String failMsg = dynamicObject.getString("failreason_tag");
      String billNo = billIdToNo.get(curBillId);
      if (StringUtils.isNotEmpty(billNo)) {
        failInfo.put(billNo, failMsg);
      }
    }
    return failInfo;
  }

  /**
   * Moves the run into the scheduler's background task list, first dispatching a task if none
   * exists yet. Nothing is added when optype is empty or the task is already registered. The job
   * copies every show parameter, so TaskClick can reopen this page with the same trace id, bill
   * data and optype.
   */
  private void toBackground() {
    String taskId = this.getTaskId();
    String opType = (String) this.getView().getFormShowParameter().getCustomParam("optype");
    if (StringUtils.isEmpty(taskId)) {
      taskId = dispatchTasks();
    }
    if (StringUtils.isEmpty(taskId)) {
      getView()
          .showTipNotification(ResManager.loadKDString("任务分发异常，请稍后再试。", "SettleProgressFormPlugin_4", "scmc-ism-form", new Object[0]));
      return;
    }
    if (StringUtils.isNotEmpty(opType)) {
      if (TaskClientProxy.isExistTask(taskId)) {
        // 存在后台任务，就不重复申请
        return;
      }
      JobInfo jobInfo;
      // Any optype other than settle is treated as unsettle here.
      if ("settle".equals(opType)) {
        jobInfo = JobHelper.buildJobInfo(UUID.randomUUID().toString(), InnerSettleExecuteTask.class.getName(),
            ResManager.loadKDString("组织间结算", "SettleProgressFormPlugin_7", "scmc-ism-form", new Object[0]),
            new HashMap(2));
      } else {
        jobInfo = JobHelper.buildJobInfo(UUID.randomUUID().toString(), InnerUnSettleExecuteTask.class.getName(),
            ResManager.loadKDString("组织间反结算", "SettleProgressFormPlugin_8", "scmc-ism-form", new Object[0]),
            new HashMap(2));
      }
      TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
      JobFormInfo jobFormInfo = new JobFormInfo(jobInfo);
      // 设置父页面Id
      jobFormInfo.setParentPageId(getView().getFormShowParameter().getParentPageId());
      jobFormInfo.setRootPageId(getView().getFormShowParameter().getRootPageId());
      jobFormInfo.setCanBackground(true);
      jobFormInfo.getParams().putAll(getView().getFormShowParameter().getCustomParams());
      // 设置后台任务右下角任务栏点击类，一般继承自AbstractTaskClick
      jobFormInfo.setClickClassName(TaskClick.class.getName());
      // 后台任务完成后回退的回调事件，一般继承自ICloseCallBack
      CloseCallBack closeCallBack = new CloseCallBack(TaskFinishCallBack.class.getName(), "taskfinishcallback");
      jobFormInfo.setCloseCallBack(closeCallBack);
      // 添加后台任务
      TaskClientProxy.addTask(getView(), jobFormInfo, taskInfo);
      // The subscriber watches this task under the current request context, and the thread name it
      // runs under includes the task id.
      BackgroundTaskSubscriber subscriber = new BackgroundTaskSubscriber(RequestContext.get(), jobFormInfo, taskId);
      ThreadPools.executeOnce("settleprogress-background-monitor" + taskId, subscriber);
    }
  }
}
