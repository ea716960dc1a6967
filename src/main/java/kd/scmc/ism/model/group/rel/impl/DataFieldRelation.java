/*
 * Group relation in which each data record carries its group in one of its own fields: the data
 * entity is queried by id, and the field named by the relation's groupkey gives the group ids.
 */
package kd.scmc.ism.model.group.rel.impl;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * @Description 基础数据字段分组关系实现器
 */
public class DataFieldRelation extends AbstractGroupRelation {

    /**
     * 分组字段标识
     */
    private String fieldKey;

    /**
     * The constructor is private, so this factory is the only way to create one, and it makes sure
     * init has set the field key and entity types.
     */
    public static DataFieldRelation build(DynamicObject relObject) {
        DataFieldRelation relation = new DataFieldRelation(relObject);
        relation.init();
        return relation;
    }

    private DataFieldRelation(DynamicObject relObject) {
        super(relObject);
    }

    protected void init() {
        super.init();
        fieldKey = this.getRelationObj().getString("groupkey");
    }

    @Override
    public Map<Long, List<Long>> getGroupIds(Collection<Long> dataIds) {
        return queryDataGroupInfo(getDataEntityType(), "id", fieldKey, dataIds);
    }

}
