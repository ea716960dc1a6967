/*
 * Group relation stored in a separate entity named by the relation's relationobj, where each row
 * pairs a data reference (datakey) with a group reference (groupkey); getGroupIds queries that
 * entity for rows whose data field is in the given ids.
 */
package kd.scmc.ism.model.group.rel.impl;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * @Description 分录字段分组关系实现器
 */
public class TableRelation extends AbstractGroupRelation {

    /**
     * 分录标识
     */
    private String tableEntityType;
    /**
     * 可分组数据字段标识
     */
    private String dataKey;
    /**
     * 分组字段标识
     */
    private String groupKey;

    /**
     * Private constructor plus this factory ensure init has filled all three keys before
     * getGroupIds runs.
     */
    public static TableRelation build(DynamicObject relObject) {
        TableRelation relation = new TableRelation(relObject);
        relation.init();
        return relation;
    }

    private TableRelation(DynamicObject relObject) {
        super(relObject);
    }

    protected void init() {
        super.init();
        dataKey = this.getRelationObj().getString("datakey");
        groupKey = this.getRelationObj().getString("groupkey");
        tableEntityType = this.getRelationObj().getDynamicObject("relationobj").getString("number");
    }

    @Override
    public Map<Long, List<Long>> getGroupIds(Collection<Long> dataIds) {
        return queryDataGroupInfo(tableEntityType, dataKey, groupKey, dataIds);
    }

}
