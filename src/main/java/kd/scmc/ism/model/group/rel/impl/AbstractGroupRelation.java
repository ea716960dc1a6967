/*
 * Shared base for group relations: init reads a relation record to learn the data entity, the
 * group entity, the field holding each group's hierarchical number and that hierarchy's delimiter,
 * and keeps them for the getters. Subclasses call init from their factory before use, then answer
 * getGroupIds through queryDataGroupInfo, which turns rows of an entity into a map from data id to
 * group ids. getGroupLongNumber maps those group ids to hierarchical numbers, which callers can
 * split with getLongNumberDLM.
 */
package kd.scmc.ism.model.group.rel.impl;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.ParentBasedataProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.model.group.rel.IGroupRelation;

/**
 * @Description 分组关系接口抽象实现
 */
public abstract class AbstractGroupRelation implements IGroupRelation {

    /**
     * 分组关系对象
     */
    private DynamicObject relationObj;
    /**
     * 分组对象实体类型
     */
    private String groupEntityType;
    /**
     * 数据对象实体类型
     */
    private String dataEntityType;
    /**
     * 可构建层次的字段
     */
    private String longNumberKey;
    /**
     * 层次分隔符
     */
    private String longNumberDLM = "";

    /**
     * Only stores the record; the entity types and keys stay null until init runs.
     */
    public AbstractGroupRelation(DynamicObject relationObj) {
        this.relationObj = relationObj;
    }

    /**
     * 抽象子类初始化
     */
    protected void init() {
        dataEntityType = relationObj.getDynamicObject("dataobj").getString("number");
        groupEntityType = relationObj.getDynamicObject("groupobj").getString("number");
        // 构建层次字段和层级关系
        BasedataEntityType groupEntity = (BasedataEntityType) EntityMetadataCache.getDataEntityType(groupEntityType);
        // A blank configured key falls back to the group entity's number property, so long numbers
        // may be read from the plain number field.
        String longNumberKey = relationObj.getString("longnumberkey");
        if (StringUtils.isEmpty(longNumberKey)) {
            longNumberKey = groupEntity.getNumberProperty();
        }
        // The delimiter comes from the first parent-reference property found; an entity without
        // one keeps the empty default.
        for (IDataEntityProperty prop : groupEntity.getProperties()) {
            if (prop instanceof ParentBasedataProp) {
                longNumberDLM = ((ParentBasedataProp) prop).getLongNumberDLM();
                break;
            }
        }
        this.longNumberKey = longNumberKey;
    }

    /**
     * @Description 数据与分组对象关系查询获取
     * @param tableEntity
     * @param dataKey
     * @param groupKey
     * @param dataIds
     * @return Map<Long, List<Long>>
     */
    protected Map<Long, List<Long>> queryDataGroupInfo(String tableEntity, String dataKey, String groupKey,
        Collection<Long> dataIds) {
        Map<Long, List<Long>> groups = new HashMap<>(dataIds.size());
        Map<Object, DynamicObject> queryObjs =
            BusinessDataServiceHelper.loadFromCache(tableEntity, dataKey + "," + groupKey,
                new QFilter(dataKey, "in", dataIds).toArray());
        Long id;
        Long groupId;
        // Each row adds its group id to the list of its data id, so rows (10, 5) and (10, 7) give
        // {10: [5, 7]}; data ids with no rows are absent from the result.
        for (DynamicObject obj : queryObjs.values()) {
            id = getObjId(obj.get(dataKey));
            groupId = getObjId(obj.get(groupKey));
            CommonUtils.mapGetListValue(groups, id).add(groupId);
        }
        return groups;
    }

    @Override
    public Map<Long, String> getGroupLongNumber(Collection<Long> groupIds) {
        Map<Long, String> groups = new HashMap<>(groupIds.size());
        // No usable long-number field means an empty map and no query.
        if (StringUtils.isEmpty(longNumberKey)) {
            return groups;
        }
        Map<Object, DynamicObject> queryObjs =
            BusinessDataServiceHelper.loadFromCache(groupEntityType, "id," + longNumberKey,
                new QFilter("id", "in", groupIds).toArray());
        long groupid;
        // Group ids with no matching row are simply missing from the map.
        for (DynamicObject obj : queryObjs.values()) {
            groupid = obj.getLong("id");
            groups.put(groupid, obj.getString(longNumberKey));
        }
        return groups;
    }

    /**
     * @Description 获取数据对象id
     * @param dataId
     * @return Long
     */
    private Long getObjId(Object dataId) {
        Long id = null;
        if (dataId instanceof DynamicObject) {
            id = DynamicObjectUtil.getPkValue((DynamicObject) dataId);
        } else if (dataId instanceof Long) {
            id = (Long) dataId;
        } else if (dataId == null) {
            id = 0L;
        } else {
            id = Long.parseLong(dataId.toString());
        }
        return id;
    }

    protected DynamicObject getRelationObj() {
        return relationObj;
    }

    @Override
    public String getDataEntityType() {
        return dataEntityType;
    }

    @Override
    public String getGroupEntityType() {
        return groupEntityType;
    }

    @Override
    public Long getId() {
        return DynamicObjectUtil.getPkValue(relationObj);
    }

    @Override
    public String getLongNumberDLM() {
        return longNumberDLM;
    }

}
