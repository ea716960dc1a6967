/*
 * Validates one batch of bill ids for a single entity with a new SettleBillValidator. It returns a
 * map with at most two entries: the validator's failed ids under settlefail and its no-settle ids
 * under nosettle.
 */
package kd.scmc.ism.model.batexec.handle.impl;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.scmc.ism.common.model.settlebill.SettleBillValidator;
import kd.scmc.ism.model.batexec.handle.IBizExecutor;

public class SettleValidateExcutor implements IBizExecutor<Long, Map<String, Set<Long>>>{


	private static final String NOSETTLE="nosettle";
	private static final String SETTLEFAIL="settlefail";
	
	private String entity;
	
	public SettleValidateExcutor(String entity) {
		this.entity = entity;
	}
	
	@Override
	public Map<String, Set<Long>> execute(List<Long> elements){
		
		SettleBillValidator validator = new SettleBillValidator();
		validator.validateBill(Collections.singletonMap(entity, elements));
		// A key is added only when its set is non-empty, so a batch with no failed or no-settle
		// ids yields an empty map. Callers should test for the key rather than expect an empty
		// set.
		Map<String, Set<Long>> results = new HashMap<>(2);
		
		Set<Long> allFaildIds = validator.getAllFaildIds();
		if(!allFaildIds.isEmpty()) {
			results.put(SETTLEFAIL, allFaildIds);
		}
		
		Set<Long> noSettleIds = validator.getNoSettleIds();
		if(!noSettleIds.isEmpty()) {
			results.put(NOSETTLE, noSettleIds);
		}
		
		return results;
	}

}
