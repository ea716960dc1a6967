// Stand-in for the platform class FunctionTypes: a list of function groups and functions. The
// lists are the records of "bos_functiontype" in the store (number, name, description, group,
// source), the source naming the list a record belongs to.
package kd.bos.entity.function;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.MemoryStore;

public class FunctionTypes {
    private List<FunctionGroup> functionGroups = new ArrayList<>();
    private List<FunctionType> functionTypes = new ArrayList<>();

    public List<FunctionGroup> getFunctionGroups() {
        return functionGroups;
    }

    public List<FunctionType> getFunctionTypes() {
        return functionTypes;
    }

    /** The functions common to all formulas (source "common"). */
    public static FunctionTypes getCommonFuncs() {
        return of("common");
    }

    /** The functions of the formula editor (source "formula"). */
    public static FunctionTypes get() {
        return of("formula");
    }

    /** The stand-in writes the list as JSON. */
    public static String serializeToXML(FunctionTypes types) {
        return JSON.toJSONString(types);
    }

    /** The stored functions of a source, with the groups they name in order of first use. */
    public static FunctionTypes of(String source) {
        FunctionTypes types = new FunctionTypes();
        List<String> groups = new ArrayList<>();
        for (DynamicObject record : MemoryStore.stored("bos_functiontype")) {
            if (!source.equals(record.getString("source"))) {
                continue;
            }
            FunctionType type = new FunctionType();
            type.setId(record.getString("number"));
            type.setGroupId(record.getString("group"));
            type.setName(record.getString("name"));
            type.setDesc(record.getString("description"));
            types.functionTypes.add(type);
            if (type.getGroupId() != null && !groups.contains(type.getGroupId())) {
                groups.add(type.getGroupId());
                FunctionGroup group = new FunctionGroup();
                group.setId(type.getGroupId());
                types.functionGroups.add(group);
            }
        }
        return types;
    }
}
