// Stand-in for the platform class ExecutorService: holds the task records in memory.
package kd.bos.schedule.executor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.schedule.api.TaskInfo;

public class ExecutorService {
    private static final ExecutorService INSTANCE = new ExecutorService();
    private final ObjectFactory objectFactory = new ObjectFactory();

    public static ExecutorService getInstance() {
        return INSTANCE;
    }

    public ObjectFactory getObjectFactory() {
        return objectFactory;
    }

    public static class ObjectFactory {
        private final TaskDao taskDao = new TaskDao();

        public TaskDao getTaskDao() {
            return taskDao;
        }
    }

    /** The task records by id (no id, as for a page that dispatched nothing yet, finds none). */
    public static class TaskDao {
        private final Map<String, TaskInfo> tasks = Collections.synchronizedMap(new HashMap<>());

        public void save(TaskInfo task) {
            tasks.put(task.getId(), task);
        }

        public TaskInfo get(String taskId) {
            return tasks.get(taskId);
        }

        /** Sets the task's progress (percent) and its custom data, kept as JSON. */
        public void updateProgress(String taskId, int progress, String desc, Map<String, Object> customData) {
            TaskInfo task = tasks.get(taskId);
            task.setProgress(progress);
            task.setData(JSON.toJSONString(customData));
        }

        public void updateCustomData(String taskId, Map<String, Object> customData) {
            tasks.get(taskId).setData(JSON.toJSONString(customData));
        }
    }
}
