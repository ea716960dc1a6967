/*
 * Runs settlement-bill generation as an eventual-consistency transaction step. It reads the entity
 * type and a JSON list of bill ids from the transaction parameter and hands them to the same
 * SettleBillGenerator used by the synchronous batch service. Each return path yields null as the
 * response.
 */
package kd.scmc.ism.mservice.kdtx;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.kdtx.common.CommonParam;
import kd.bos.kdtx.common.invoke.DtxResponse;
import kd.bos.kdtx.sdk.api.EventualConsistencyService;
import kd.scmc.ism.common.model.settlebill.SettleBillGenerator;

public class InterSettleECService extends EventualConsistencyService {

	@SuppressWarnings("unchecked")
	@Override
	public DtxResponse execute(Object param, Object result) throws Exception {
		String entity = ((CommonParam) param).getString("entitytype");
		String ids = ((CommonParam) param).getString("ids");

		// A missing type or id list ends the step without generating anything.
		if (StringUtils.isEmpty(entity) || StringUtils.isEmpty(ids)) {
			return null;
		}

		// A user id is set on the request context before generation, taken from curuserid or
		// defaulting to 1.
		RequestContext requestContext = RequestContext.get();
		if (requestContext.getUserId() == null) {
			// 上下文无当前用户时取参数中的用户，缺省为1
			String userid = ((CommonParam) param).getString("curuserid");
			if (StringUtils.isEmpty(userid)) {
				userid = "1";
			}
			requestContext.setUserId(userid);
		}
		// ids must be a JSON array of numbers; for example "[101,102]" gives bill ids 101 and 102.
		List<Long> billIds = SerializationUtils.fromJsonStringToList(ids, Long.class);
		SettleBillGenerator generator = new SettleBillGenerator(true);
		generator.generate(entity, billIds);
		return null;
	}

}
