// Stand-in for the platform class ScheduleServiceHelper: reads back the tasks JobClient recorded.
package kd.bos.servicehelper.schedule;

import java.util.ArrayList;
import java.util.List;

import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.ExecutorService;

public class ScheduleServiceHelper {

    /** The task of that id, or null if none was dispatched. */
    public static TaskInfo queryTask(String taskId) {
        return ExecutorService.getInstance().getObjectFactory().getTaskDao().get(taskId);
    }

    /** The tasks of those ids that exist. */
    public static List<TaskInfo> queryTask(List<String> taskIds) {
        List<TaskInfo> tasks = new ArrayList<>(taskIds.size());
        for (String taskId : taskIds) {
            TaskInfo task = queryTask(taskId);
            if (task != null) {
                tasks.add(task);
            }
        }
        return tasks;
    }
}
