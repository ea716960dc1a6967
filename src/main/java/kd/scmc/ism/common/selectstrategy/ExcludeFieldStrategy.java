/*
 * Accepts fields except assistant fields and names placed in the exclusion set, and accepts only
 * entries named entryentity.
 */
package kd.scmc.ism.common.selectstrategy;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntryType;
import kd.bos.entity.property.AssistantProp;

public class ExcludeFieldStrategy extends SimpleStrategy {

	private Set<String> excludFields = new HashSet<>(16);

	public ExcludeFieldStrategy() {

	}

	public ExcludeFieldStrategy(Collection<String> excludes) {
		excludFields.addAll(excludes);
	}

	/**
	 * Names accumulate across calls and nothing removes them. A null collection is not accepted,
	 * since addAll would throw.
	 */
	public void addExcludFields(Collection<String> excludFields) {
		this.excludFields.addAll(excludFields);
	}

	@Override
	public boolean filterEntryPro(EntryType pro) {
		return "entryentity".equals(pro.getName());
	}

	@Override
	public boolean filterPro(IDataEntityProperty pro) {
		// Assistant fields are rejected before the name check, so listing them in the exclusion
		// set changes nothing.
		if (pro instanceof AssistantProp) {
			return false;
		}
		String proName = pro.getName();

		boolean isMatch = true;
		if (excludFields.contains(proName)) {
			isMatch = false;
		}
		return isMatch;
	}

}
