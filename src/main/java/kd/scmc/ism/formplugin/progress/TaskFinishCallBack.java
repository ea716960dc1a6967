/*
 * Runs when a background task registered by SettleProgressFormPlugin.toBackground finishes,
 * matched by its taskfinishcallback action id, and removes that task from the application cache.
 */
package kd.scmc.ism.formplugin.progress;

import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.util.StringUtils;
import kd.scmc.ism.task.utils.TaskHelper;

/**
 * 任务处理完成后，回调动作监听器
 */
public class TaskFinishCallBack implements ICloseCallBack {

  @Override
  public void closedCallBack(ClosedCallBackEvent e) {
    // 获取动作 id
    String actionId = e.getActionId();
    // 判断是否是设置的动作 id
    if ("taskfinishcallback".equals(actionId)) {
      // 获取返回的数据
      Object dataObj = e.getReturnData();
      // The return data is expected to be a map whose taskinfo entry holds the task serialized as
      // JSON; missing data or an empty entry leaves the cache untouched.
      if (dataObj != null) {
        Map<String, String> returnData = (Map) e.getReturnData();
        String taskInfoStr = returnData.get("taskinfo");
        // 如果任务信息存在，则删除该任务的应用缓存信息
        if (StringUtils.isNotEmpty(taskInfoStr)) {
          TaskInfo taskInfo = SerializationUtils.fromJsonString(taskInfoStr, TaskInfo.class);
          TaskHelper.removeAppCache(taskInfo.getId());
        }
      }
    }
  }
}
