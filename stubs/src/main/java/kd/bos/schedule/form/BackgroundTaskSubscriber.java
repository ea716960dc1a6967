// Stand-in for the platform class BackgroundTaskSubscriber: tells a task's close callback it ended.
package kd.bos.schedule.form;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.context.RequestContext;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;

public class BackgroundTaskSubscriber implements Runnable {
    private final RequestContext context;
    private final JobFormInfo jobFormInfo;
    private final String taskId;

    public BackgroundTaskSubscriber(RequestContext context, JobFormInfo jobFormInfo, String taskId) {
        this.context = context;
        this.jobFormInfo = jobFormInfo;
        this.taskId = taskId;
    }

    /**
     * Runs once the task has ended (dispatch runs tasks at once): a new instance of the job form's
     * close callback class hears its action id with return data "taskinfo", the task as JSON.
     */
    @Override
    public void run() {
        RequestContext caller = RequestContext.get();
        RequestContext.set(context);
        try {
            CloseCallBack callBack = jobFormInfo.getCloseCallBack();
            Map<String, String> returnData = new HashMap<>(1);
            returnData.put("taskinfo", JSON.toJSONString(ScheduleServiceHelper.queryTask(taskId)));
            ICloseCallBack listener = (ICloseCallBack) Class.forName(callBack.getClassName()).newInstance();
            listener.closedCallBack(new ClosedCallBackEvent(this, callBack.getActionId(), returnData));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            RequestContext.set(caller);
        }
    }
}
