// Stand-in for the platform class TaskClientProxy: the background tasks added to pages.
package kd.bos.schedule.form;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.form.IFormView;
import kd.bos.schedule.api.TaskInfo;

public class TaskClientProxy {
    private static final Map<String, JobFormInfo> TASKS = new ConcurrentHashMap<>();

    public static void addTask(IFormView view, JobFormInfo jobFormInfo, TaskInfo taskInfo) {
        TASKS.put(taskInfo.getId(), jobFormInfo);
    }

    public static boolean isExistTask(String taskId) {
        return TASKS.containsKey(taskId);
    }

    /** The job form a page added with a task, as the task bar reads it back when the task is clicked. */
    public static JobFormInfo getJobFormInfo(String taskId) {
        return TASKS.get(taskId);
    }
}
