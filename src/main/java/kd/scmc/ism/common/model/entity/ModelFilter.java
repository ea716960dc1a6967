/*
 * Holds one filter condition as a property, a comparison operator and a value. It turns the
 * condition into an ORM query filter, either directly on the property name or after mapping the
 * property to a source bill field.
 */
package kd.scmc.ism.common.model.entity;

import kd.bos.orm.query.QFilter;
import kd.scmc.ism.business.helper.filter.CommonFilterHelper;
import kd.scmc.ism.common.model.handler.BillFieldMapCfg;

import org.apache.commons.lang3.StringUtils;

/**
 * 接口过滤条件
 */
public class ModelFilter {

    /**
     * 字段
     */
    private String property;

    /**
     * 算法符
     */
    private String cp;

    /**
     * 值
     */
    private Object value;

    public ModelFilter(String property, String cp, Object value) {
        super();
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public String getCp() {
        return cp;
    }

    public Object getValue() {
        return value;
    }


    public QFilter transToQFilter(String entity, BillFieldMapCfg fieldMapCfg){
        // If the mapping configuration has no field for this property on the given entity, the
        // condition becomes CommonFilterHelper's empty filter instead of a filter on an unknown
        // field.
        String billField = fieldMapCfg.getSrcFieldNum(entity, property);
        if(StringUtils.isNotEmpty(billField))
        {
            return new QFilter(billField, cp, value);
        }
        else
        {
            return CommonFilterHelper.getEmptyFilter();
        }
    }

    public QFilter toQFilter()
    {
        return new QFilter(property, cp, value);
    }
}
