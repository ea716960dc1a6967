// Stand-in for the platform class JobClient: dispatch runs the job's task class in-process.
package kd.bos.schedule.executor;

import java.util.Map;
import java.util.UUID;

import com.alibaba.fastjson.JSON;

import kd.bos.context.RequestContext;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.TaskInfo;

public class JobClient {

    /**
     * Records a task for the job, runs a new instance of its task class at once in a request
     * context of the job's user with the task id as trace id, and records how it ended. The
     * parameters pass through JSON, as a stored job's do. A failing task is recorded, not thrown.
     * Returns the task id.
     */
    public static String dispatch(JobInfo job) {
        String taskId = UUID.randomUUID().toString();
        TaskInfo task = new TaskInfo();
        task.setId(taskId);
        task.setState(TaskInfo.RUNNING);
        ExecutorService.getInstance().getObjectFactory().getTaskDao().save(task);

        RequestContext caller = RequestContext.get();
        RequestContext context = caller.copy();
        if (job.getRunByUserId() != 0) {
            context.setUserId(String.valueOf(job.getRunByUserId()));
        }
        context.setTraceId(taskId);
        RequestContext.set(context);
        try {
            AbstractTask instance = (AbstractTask) Class.forName(job.getTaskClassname()).newInstance();
            instance.taskId = taskId;
            Map<String, Object> params = JSON.parseObject(JSON.toJSONString(job.getParams()));
            instance.execute(context, params);
            task.setProgress(100);
            task.setState(TaskInfo.COMPLETED);
        } catch (Exception e) {
            task.setState(TaskInfo.FAILED);
            task.setFailureReason(e.getMessage());
        } finally {
            RequestContext.set(caller);
        }
        return taskId;
    }
}
