// Stand-in for the platform class DcxmlSerializer: writes and reads objects of the known types as JSON.
package kd.bos.dataentity.serialization;

import java.util.List;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DcxmlSerializer {
    private final List<DynamicObjectType> types;

    public DcxmlSerializer(List<DynamicObjectType> types) {
        this.types = types;
    }

    public String serializeToString(Object value, Object baseObject) {
        return JSON.toJSONString(value);
    }

    public Object deserializeFromString(String text, Object baseObject) {
        for (DynamicObjectType type : types) {
            try {
                return JSON.parseObject(text, Class.forName(type.getName()));
            } catch (ClassNotFoundException | RuntimeException e) {
                continue;
            }
        }
        return JSON.parse(text);
    }
}
