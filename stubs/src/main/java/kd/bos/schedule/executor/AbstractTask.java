// Stand-in for the platform class AbstractTask: a task class that JobClient.dispatch runs.
package kd.bos.schedule.executor;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;

public abstract class AbstractTask {
    /** The id of the task record this run reports to; set by JobClient.dispatch. */
    protected String taskId;

    public abstract void execute(RequestContext context, Map<String, Object> params) throws KDException;
}
