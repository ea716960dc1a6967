/*
 * Builds match arguments from a settle bill model and stores mainObjId as additional info under
 * the key "id".
 */
package kd.scmc.ism.business.helper;

import kd.scmc.ism.model.bill.ISettleBillModel;
import kd.scmc.ism.model.match.entity.MatchArgs;

public class MatchArgsHelper {

	public static MatchArgs buildEntryIdMatchArgs(ISettleBillModel model, Long mainObjId) {
		MatchArgs args = MatchArgs.buildMatch(model);
		args.putAddtionInfo("id", mainObjId);
		return args;
	}

}
