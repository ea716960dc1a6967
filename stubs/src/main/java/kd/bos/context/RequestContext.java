// Stand-in for the platform class RequestContext: the user, org and trace of the current request.
package kd.bos.context;

import java.io.Serializable;

import kd.bos.lang.Lang;

public class RequestContext implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final ThreadLocal<RequestContext> CURRENT = ThreadLocal.withInitial(RequestContext::new);

    private String userId = "1";
    private long orgId;
    private String traceId = "trace-" + Long.toHexString(System.nanoTime());
    private Lang lang = Lang.zh_CN;
    private String accountId;
    private String client;

    public static RequestContext get() {
        return CURRENT.get();
    }

    public static void set(RequestContext context) {
        CURRENT.set(context);
    }

    public RequestContext copy() {
        RequestContext copy = new RequestContext();
        copy.userId = userId;
        copy.orgId = orgId;
        copy.traceId = traceId;
        copy.lang = lang;
        return copy;
    }

    public long getCurrUserId() {
        return Long.parseLong(userId);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public Lang getLang() {
        return lang;
    }

    /** The account (data centre) of the request: none in the stand-in. */
    public String getAccountId() {
        return accountId;
    }

    /** The client address of the request: none in the stand-in. */
    public String getClient() {
        return client;
    }
}
