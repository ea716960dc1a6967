// Stand-in for the platform class EventualConsistencyService: a step of an eventually consistent transaction.
package kd.bos.kdtx.sdk.api;

import kd.bos.kdtx.common.invoke.DtxResponse;

public abstract class EventualConsistencyService {

    public abstract DtxResponse execute(Object param, Object result) throws Exception;
}
