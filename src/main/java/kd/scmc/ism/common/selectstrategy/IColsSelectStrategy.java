/*
 * Hooks that a column-selection tree builder calls for each property. The filters decide which
 * fields and entries qualify, getNeedColsOfBaseData picks the columns shown under a base data
 * field, and getTreeNode creates each node. Implementers must supply buildNode4Head, the
 * two-argument buildNode4Entry and the three-argument buildNode4BaseData.
 */
package kd.scmc.ism.common.selectstrategy;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntryType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.tree.TreeNode;

import org.apache.commons.lang3.StringUtils;

/**
 * 构建分录、基础资料、生成TreeNode的规则
 * 分四类：分录；直接字段，不带下级；直接字段，带下级；一对多（目前没有）
 */
public interface IColsSelectStrategy {

    /**
     * Rejects fields with a blank alias and multi-select base data fields, whatever the other
     * filters say.
     */
    default boolean fixedFilter(IDataEntityProperty pro) {
        return StringUtils.isNotBlank(pro.getAlias()) && !(pro instanceof MulBasedataProp);
    }

    default boolean filterBaseDataPro(BasedataProp pro) {
        return true;
    }

    default boolean filterEntryPro(EntryType pro) {
        return true;
    }

    default boolean filterPro(IDataEntityProperty pro) {
        return true;
    }

    /**
     * Null means no configuration, so DefaultSelectStrategy uses the two-argument set alone, or
     * all fields when that set is null too.
     */
    default Set<String> getNeedColsOfBaseData(String baseDataNo) {
        return null;
    }

    default Set<String> getNeedColsOfBaseData(String baseDataNo, BasedataProp basedataProp) {
        Set<String> cols = new HashSet<>();
        cols.add("name");
        cols.add("number");
        return cols;
    }

    default TreeNode getTreeNode(String parentId, String id, String text) {
        return new TreeNode(parentId, id, text);
    }

    void buildNode4Head(TreeNode root, IDataEntityProperty pro);

    void buildNode4Entry(TreeNode entryNode, IDataEntityProperty pro);

    /**
     * The default ignores the parent entry.
     */
    default void buildNode4Entry(TreeNode parentEntryNode, TreeNode entryNode, IDataEntityProperty pro) {
        buildNode4Entry(entryNode, pro);
    };

    TreeNode buildNode4BaseData(TreeNode parentNode, BasedataProp pro, boolean needBaseDataSubAttr);

    default TreeNode buildNode4BaseData(TreeNode parentNode, TreeNode entryNode, BasedataProp pro, boolean needBaseDataSubAttr) {
        return buildNode4BaseData(entryNode, pro, needBaseDataSubAttr);
    };

}
