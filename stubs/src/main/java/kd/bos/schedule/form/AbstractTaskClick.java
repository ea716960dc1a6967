// Stand-in for the platform class AbstractTaskClick: handles a click on a background task.
package kd.bos.schedule.form;

import kd.bos.form.IFormView;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.event.ClickEventArgs;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;

public abstract class AbstractTaskClick {
    private ClickEventArgs args;

    /** Keeps the clicked task's page, job and task for the getters below. */
    public void click(ClickEventArgs e) {
        this.args = e;
    }

    public IFormView getMainView() {
        return args.getMainView();
    }

    public JobFormInfo getJobFormInfo() {
        return args.getJobFormInfo();
    }

    public String getTaskId() {
        return args.getTaskId();
    }

    public TaskInfo queryTask() {
        return ScheduleServiceHelper.queryTask(getTaskId());
    }
}
