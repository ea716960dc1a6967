/*
 * Runs one step of an inter-organization settlement pipeline. A caller first injects a request
 * context and a service context through the setters and then calls action(). action() wraps the
 * step in a trace span, logs its start and end at debug level, and runs the subclass's doAction()
 * unless isSkipAction() says to skip.
 */
package kd.scmc.ism.business.action;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.trace.TraceSpan;
import kd.bos.trace.Tracer;
import kd.scmc.ism.common.model.ISMRequestContext;
import kd.scmc.ism.common.model.ISMServiceContext;

/**
 * 组织间结算抽象操作
 * 
 *
 */
public abstract class AbstractSettleAction {

	public final static Log log = LogFactory.getLog(AbstractSettleAction.class);

	private ISMServiceContext serviceContext;
	private ISMRequestContext reqContext;

	/**
	 * 是否跳过本次操作
	 * 
	 * @return
	 */
	protected boolean isSkipAction() {
		// The overrides shown in subclasses call this first, so a missing request context always
		// skips the step.
		if (reqContext == null) { return true; }
		return false;
	}

	public final void action() {
		try (TraceSpan trace = Tracer.create("SettleAction-" + getClass(), "action()");) {
			if (log.isDebugEnabled()) {
				log.debug(String.format("执行组织间结算操作【%s】开始。", getClass().getName()));
			}
			// A skipped step returns inside the try, so the span still closes but the end message
			// is not logged.
			if (isSkipAction()) { return; }

			doAction();

			if (log.isDebugEnabled()) {
				log.debug(String.format("执行组织间结算操作【%s】结束。", getClass().getName()));
			}
		}
	}

	protected abstract void doAction();

	public void setReqContext(ISMRequestContext reqContext) {
		this.reqContext = reqContext;
	}

	public void setServiceContext(ISMServiceContext serviceContext) {
		this.serviceContext = serviceContext;
	}

	public ISMRequestContext getReqContext() {
		return reqContext;
	}

	public ISMServiceContext getServiceContext() {
		return serviceContext;
	}
}
