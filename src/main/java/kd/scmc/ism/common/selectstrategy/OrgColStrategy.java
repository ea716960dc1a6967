/*
 * Accepts organization fields plus the owner fields named outowner, owner and inowner, whatever
 * their type.
 */
package kd.scmc.ism.common.selectstrategy;

import java.util.Arrays;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.OrgProp;

public class OrgColStrategy extends SimpleStrategy {

	private static final String[] BILL_OWNER_DATA = { "outowner", "owner", "inowner" };

	@Override
	public boolean filterPro(IDataEntityProperty pro) {
		return pro instanceof OrgProp || Arrays.asList(BILL_OWNER_DATA).contains(pro.getName());
	}

}
