/*
 * Decides whether a data record belongs to a group, directly or under it in the group tree, for a
 * given group relation. A lazily created GroupRelationLoader holds the relations and caches each
 * record's direct groups and each group's long number. loadCollectData can fill those caches in
 * bulk ahead of time, so later isDataOnGroup calls mostly read from memory.
 */
package kd.scmc.ism.model.group;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.model.group.rel.IGroupRelation;
import kd.scmc.ism.model.group.rel.collect.IGroupDataCollector;

public class DataGroupClassfier {
	/**
	 * Created on first use by getRelationLoader; read it through that method unless it is sure to
	 * exist already.
	 */
	private GroupRelationLoader relationLoader;

	public static DataGroupClassfier create() {
		return new DataGroupClassfier();
	}

	private DataGroupClassfier() {

	}

	/**
	 * Warms the loader caches for every relation using the record and group ids the collector
	 * reports for that relation's entity types.
	 */
	public void loadCollectData(IGroupDataCollector collector) {
		if (collector == null || !collector.isContainGroup()) {
			return;
		}
		Map<Long, IGroupRelation> relations = getRelationLoader().getRelations();
		if (relations.isEmpty()) {
			return;
		}
		for (IGroupRelation relation : relations.values()) {
			Set<Long> ids = collector.getDataIds(relation.getDataEntityType());
			Set<Long> collectGroupIds = collector.getGroupIds(relation.getGroupEntityType());
			// A relation is skipped unless the collector reports both record ids and group ids for
			// it.
			if (CommonUtils.collectionIsEmpty(ids) || CommonUtils.collectionIsEmpty(collectGroupIds)) {
				continue;
			}
			Set<Long> groupIds = new HashSet<>(16);
			// Calling the field directly works here only because getRelationLoader was already
			// called at the top of this method.
			Map<Long, List<Long>> directGroup = this.relationLoader.getDataDirectGroup(ids, relation.getId());
			for (List<Long> directGroupIds : directGroup.values()) {
				groupIds.addAll(directGroupIds);
			}
			groupIds.addAll(collectGroupIds);
			// The returned map is discarded; the call is made so that long numbers for all these
			// groups get cached in the loader.
			this.relationLoader.getGroupLongNumber(groupIds, relation.getId());
		}
	}

	/**
	 * An empty group id matches every record, while an empty record id never matches.
	 */
	public boolean isDataOnGroup(Long dataId, Long groupId, Long relationId) {
		if (CommonUtils.idIsNull(groupId)) {
			return true;
		}
		if (CommonUtils.idIsNull(dataId)) {
			return false;
		}
		Map<Long, List<Long>> dataDGroups = getRelationLoader().getDataDirectGroup(Collections.singleton(dataId),
				relationId);

		List<Long> dgroups = dataDGroups.get(dataId);

		if (CommonUtils.collectionIsEmpty(dgroups)) {
			return false;
		}

		// Records with no direct group are already rejected above, so the check always gets at
		// least one group.
		return checkIsOnGroup(groupId, dgroups, relationId);
	}

	/**
	 * A direct hit returns at once; otherwise a group is under the target when its long number
	 * starts with the target's long number plus the relation's delimiter. With target "01" and
	 * delimiter ".", group "01.02" matches but "011" does not, which is why the delimiter is
	 * appended.
	 */
	private boolean checkIsOnGroup(long tgtGroupId, List<Long> checkGroups, long relationId) {

		if (checkGroups.contains(tgtGroupId)) {
			return true;
		}

		Set<Long> allId = new HashSet<>(16);
		allId.addAll(checkGroups);
		allId.add(tgtGroupId);

		Map<Long, String> groupLongNumbers = getRelationLoader().getGroupLongNumber(allId, relationId);
		String tgtGroupNum = groupLongNumbers.get(tgtGroupId);
		// When the target has no long number, no tree check is possible and the answer is false.
		if (StringUtils.isEmpty(tgtGroupNum)) {
			return false;
		}

		String dlm = getRelationLoader().getRelation(relationId).getLongNumberDLM();
		tgtGroupNum += dlm;

		for (Long checkgroupId : checkGroups) {
			String checkGroupNum = groupLongNumbers.get(checkgroupId);
			if (StringUtils.isNotEmpty(checkGroupNum) && checkGroupNum.startsWith(tgtGroupNum)) {
				return true;
			}
		}

		return false;

	}

	/**
	 * Creating the loader reads every group relation once, so it is put off until first needed and
	 * then reused.
	 */
	private GroupRelationLoader getRelationLoader() {
		if (this.relationLoader == null) {
			this.relationLoader = GroupRelationLoader.create();
		}
		return this.relationLoader;
	}

	public Collection<IGroupRelation> getRelations() {
		GroupRelationLoader loader = getRelationLoader();
		if (loader != null) {
			return loader.getRelations().values();
		} else {
			return new HashSet<>(0);
		}

	}

}
