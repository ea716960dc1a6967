/*
 * Column selection that keeps only base data fields whose names are not in the given list, and
 * offers no sub-columns beneath them.
 */
package kd.scmc.ism.common.selectstrategy;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.BasedataProp;
import kd.scmc.ism.common.utils.CommonUtils;

public class BaseDataAndExistStrategy extends DefaultSelectStrategy {

	private Set<String> existNames = new HashSet<>(16);

	public static BaseDataAndExistStrategy build(List<String> existNames) {
		return new BaseDataAndExistStrategy(existNames);
	}

	private BaseDataAndExistStrategy(List<String> existNames) {
		if (CommonUtils.collectionIsNotEmpty(existNames)) {
			this.existNames.addAll(existNames);
		}
	}

	@Override
	public boolean filterPro(IDataEntityProperty pro) {
		return pro instanceof BasedataProp && !existNames.contains(pro.getName());
	}

	/**
	 * The one-argument overload keeps its null default, so DefaultSelectStrategy.fillBaseDataTree
	 * takes this empty set as its column list and base data nodes get no children.
	 */
	public Set<String> getNeedColsOfBaseData(String baseDataNo, BasedataProp basedataProp) {
		// 这里暂时不支持下级字段
		return new HashSet<>();
	}

}
