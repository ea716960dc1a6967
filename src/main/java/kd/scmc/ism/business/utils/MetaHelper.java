/*
 * Turns an entity's field metadata into a TreeNode tree rooted at id "0" for a field picker, and
 * can also serialize that tree to JSON. buildTree visits every field once and places it by its
 * parent: header fields go under the root, fields of an entry under the main entity go under that
 * entry's node, and fields of an entry nested in another entry go under a sub-node of the outer
 * entry. The IColsSelectStrategy decides which entries are kept and builds the nodes. A map keyed
 * by entry name keeps each entry to a single node.
 */
package kd.scmc.ism.business.utils;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.tree.TreeNode;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.scmc.ism.common.selectstrategy.DefaultSelectStrategy;
import kd.scmc.ism.common.selectstrategy.IColsSelectStrategy;
import kd.scmc.ism.lang.CommonLang;

/**
 * 提取业务实体字段树的工具
 *
 */
public class MetaHelper {
    
    private IColsSelectStrategy strategy;
    private MainEntityType meta;

    /**
     * 
     * @param strategy 字段选择策略，为空时使用默认策略
     * @param meta 业务实体
     */
    public MetaHelper(IColsSelectStrategy strategy, MainEntityType meta) {
        // The constructors that take a string delegate here, so they share this null check.
        if(meta==null) {
            throw new KDBizException(CommonLang.getMsgMetaHelperError());
        }
        this.meta = meta;
        this.strategy=strategy==null?new DefaultSelectStrategy():strategy;
    }
    
    public MetaHelper(IColsSelectStrategy strategy,String metaNo) {
        this(strategy,MetadataServiceHelper.getDataEntityType(metaNo));
    }

    public MetaHelper(String metaNo) {
        this(null, metaNo);
    }
    
    public MetaHelper(MainEntityType meta) {
        this(null, meta);
    }

    private String getRootId() {
        return "0";
    }

    public String buildTree2JSON() {
        return SerializationUtils.toJsonString(buildTree());
    }
   


    /**
     * 构建树  
     */
    public TreeNode buildTree() {

        Map<String, IDataEntityProperty> allFields = meta.getAllFields();
        Map<String, TreeNode> nodeMap = new HashMap<>();

        String rootId = getRootId();
        TreeNode root = new TreeNode(null, rootId, meta.getDisplayName().getLocaleValue());
        nodeMap.put(rootId, root);

        root.setIsOpened(true);
        IDataEntityType parent = null;
        // Fields are visited in the map's iteration order. An entry node is created at the first
        // of its fields that passes the filter and is reused for the rest.
        for (IDataEntityProperty pro : allFields.values()) {
            parent = pro.getParent();
            if (parent instanceof MainEntityType) {
                
                strategy.buildNode4Head( root, pro);
            
            } else if (parent instanceof EntryType && parent.getParent() instanceof MainEntityType) {
                
                // 子级
                if(!strategy.filterEntryPro((EntryType)parent)) {
                    continue;
                }
                
                TreeNode entryNode = getEntryNode(nodeMap, parent);
                strategy.buildNode4Entry( entryNode, pro);
                // 添加到父节点
                if (!nodeMap.containsKey(entryNode.getId())) {
                    nodeMap.put(entryNode.getId(), entryNode);
                }
                if (root.getChildren() == null || !root.getChildren().contains(entryNode)) {
                    root.addChild(entryNode);
                }
            
            } else if (parent instanceof EntryType && parent.getParent() instanceof EntryType) {
                
                EntryType grandParent = (EntryType) parent.getParent();
                if(!strategy.filterEntryPro((EntryType)parent)) {
                    continue;
                }
                // 子子级
                TreeNode subEntryNode = getEntryNode(nodeMap, parent);
                // The parent entry is cached but never attached to the root here; it shows up
                // only if its own fields pass the branch above.
                TreeNode entryNode = getEntryNode(nodeMap, grandParent);
                if (!nodeMap.containsKey(entryNode.getId())) {
                    nodeMap.put(entryNode.getId(), entryNode);
                }
                strategy.buildNode4Entry( entryNode, subEntryNode, pro);
                // 添加到父节点
                if (!nodeMap.containsKey(subEntryNode.getId())) {
                    nodeMap.put(subEntryNode.getId(), subEntryNode);
                    entryNode.addChild(subEntryNode);
                }
            }
        }

        return root;
    }

    /**
     * Looks up an entry node by entry name. When none exists, it asks the strategy for a new
     * opened node whose parent id is "0". The new node is not cached here, so callers must put it
     * in the map themselves.
     */
    private TreeNode getEntryNode(Map<String, TreeNode> nodeMap, IDataEntityType entryPro) {
        String entryName = entryPro.getName();
        TreeNode entryNode = nodeMap.get(entryName);
        if (entryNode == null) {
            entryNode = strategy.getTreeNode(getRootId(),
                    entryName, entryPro.getDisplayName().toString());
            entryNode.setIsOpened(true);
        }
        return entryNode;
    }
    

}
