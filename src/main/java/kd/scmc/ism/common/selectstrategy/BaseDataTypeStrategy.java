/*
 * Accepts only base data fields whose referenced entity id is among the given entity names.
 */
package kd.scmc.ism.common.selectstrategy;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.BasedataProp;
import kd.scmc.ism.common.utils.CommonUtils;

public class BaseDataTypeStrategy extends SimpleStrategy {

	private Set<String> entityNames = new HashSet<>(16);

	public BaseDataTypeStrategy(String entityName) {
		entityNames.add(entityName);
	}

	/**
	 * The collection must be non-null, because it is passed straight to addAll.
	 */
	public BaseDataTypeStrategy(Collection<String> entityNames) {

		this.entityNames.addAll(entityNames);
	}

	@Override
	public boolean filterPro(IDataEntityProperty pro) {
		boolean ismatch = pro instanceof BasedataProp;
		if (ismatch) {
			// An empty name set drops the entity check, so every base data field passes.
			if (CommonUtils.collectionIsEmpty(entityNames)) {
				return true;
			}
			String entityId = ((BasedataProp) pro).getBaseEntityId();
			return entityNames.contains(entityId);
		}
		return ismatch;
	}

}
