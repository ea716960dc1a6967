/*
 * Carries the options of a field-selection dialog between forms: the JSON tree, multi-select,
 * full-name return and the selected node ids. toMap writes them under fixed string keys for the
 * opening side. fillByFormShowParameter reads the same keys back on the dialog side, so both sides
 * rely on the same key constants.
 */
package kd.scmc.ism.business.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择字段回车参数包装类
 *
 */
public class SelectParams {

    /**
     * 树参数
     */
    private final static String P_jsonTree = "p_jsontree";

    /**
     * 是否可以多选参数
     */
    private final static String P_isMulti = "p_ismulti";

    /**
     * 是否返回全路径
     */
    private final static String P_isReturnFullName = "p_isreturnfullname";

    /**
     * 选中节点ids参数
     */
    private final static String P_selectedNodeIds = "p_selectednodeids";

    /**
     * 设置的JSON树
     */
    private String jsonTree;

    /**
     * 是否多选
     */
    private boolean isMulti;

    /**
     * 是否返回全路径
     */
    private boolean isReturnFullName = true;

    /**
     * 选中的ID
     */
    private String selectedNodeIds;

    /**
     * Booleans are written as "true" or "false", and a null tree or null selection is stored as a
     * null value under its key.
     */
    public Map<String, String> toMap() {
        Map<String, String> param = new HashMap<>(4);
        param.put(P_jsonTree, jsonTree);
        param.put(P_isMulti, String.valueOf(isMulti));
        param.put(P_isReturnFullName, String.valueOf(isReturnFullName));
        param.put(P_selectedNodeIds, selectedNodeIds);
        return param;
    }

    /**
     * Missing or null keys leave the current values as they are, so isReturnFullName stays true
     * unless the map says otherwise. Any value other than "true" reads as false.
     */
    public void fillByFormShowParameter(Map<String, Object> params) {
        Object value = params.get(P_jsonTree);
        if (value != null) {
            this.jsonTree = value.toString();
        }

        value = params.get(P_selectedNodeIds);
        if (value != null) {
            this.selectedNodeIds = value.toString();
        }

        value = params.get(P_isMulti);
        if (value != null) {
            this.isMulti = "true".equals(value.toString());
        }

        value = params.get(P_isReturnFullName);
        if (value != null) {
            this.isReturnFullName = "true".equals(value.toString());
        }
    }

    public String getJsonTree() {
        return jsonTree;
    }

    public void setJsonTree(String jsonTree) {
        this.jsonTree = jsonTree;
    }

    public boolean isMulti() {
        return isMulti;
    }

    public void setMulti(boolean isMulti) {
        this.isMulti = isMulti;
    }

    public boolean isReturnFullName() {
        return isReturnFullName;
    }

    public void setReturnFullName(boolean isReturnFullName) {
        this.isReturnFullName = isReturnFullName;
    }

    public String getSelectedNodeIds() {
        return selectedNodeIds;
    }

    public void setSelectedNodeIds(String selectedNodeIds) {
        this.selectedNodeIds = selectedNodeIds;
    }

}
