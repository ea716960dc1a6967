/*
 * Builds the TreeNode hierarchy used to pick columns from a bill. buildNode4Head and
 * buildNode4Entry run the fixed filter and the strategy filter, then add either a plain field node
 * or, for base data, a node filled with the referenced entity's columns. Node ids are dotted paths
 * made of the parent id and the field name, and node texts join display names the same way.
 * Subclasses narrow the result by overriding filterPro, filterEntryPro and the pair of
 * getNeedColsOfBaseData methods.
 */
package kd.scmc.ism.common.selectstrategy;

import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.servicehelper.MetadataServiceHelper;

import org.apache.commons.lang3.StringUtils;

public class DefaultSelectStrategy implements IColsSelectStrategy {

	/**
	 * By default only entries named billentry are accepted.
	 */
	@Override
	public boolean filterEntryPro(EntryType pro) {
		return "billentry".equals(pro.getName());
	}

	/**
	 * 构建或编辑基础资料字段的树形节点
	 */
	public TreeNode buildNode4BaseData(TreeNode parentNode, TreeNode entryNode, BasedataProp pro, boolean needBaseDataSubAttr) {
		if (!filterBaseDataPro(pro)) {
			return null;
		}
		TreeNode baseDataNode = null;
		if (needBaseDataSubAttr) {
			baseDataNode = getLowerTreeNode(parentNode, entryNode, pro);
		} else {
			// Without sub-attributes, the node id is just the field name, placed under the entry's
			// id.
			baseDataNode = getTreeNode(entryNode.getId(), pro.getName(), pro.getDisplayName().getLocaleValue());
		}
		// Flex fields keep the bare node and skip fillBaseDataTree.
		if (pro instanceof FlexProp) {
			return baseDataNode;
		}
		fillBaseDataTree(baseDataNode, pro.getBaseEntityId(), pro);
		return baseDataNode;
	}

	/**
	 * 构建或编辑基础资料字段的树形节点
	 */
	public TreeNode buildNode4BaseData(TreeNode parentNode, BasedataProp pro, boolean needBaseDataSubAttr) {
		if (!filterBaseDataPro(pro)) {
			return null;
		}
		TreeNode baseDataNode = null;
		if (needBaseDataSubAttr) {
			baseDataNode = getLowerTreeNode(parentNode, pro);
		} else {
			baseDataNode = getTreeNode(parentNode.getId(), pro.getName(), pro.getDisplayName().getLocaleValue());
		}
		if (pro instanceof FlexProp) {
			return baseDataNode;
		}
		fillBaseDataTree(baseDataNode, pro.getBaseEntityId(), pro);
		return baseDataNode;
	}

	private TreeNode getTreeNode(String parentId, IDataEntityProperty pro) {
		return getTreeNode(parentId, pro.getName(), pro.getDisplayName().getLocaleValue());
	}

	/**
	 * 填充基础资料下层列树形节点
	 */
	private void fillBaseDataTree(TreeNode baseDataNode, String baseDataNo, BasedataProp basedataProp) {
		// Reads the referenced entity's fields from metadata and adds one child for each selected
		// column that passes fixedFilter.
		if (StringUtils.isBlank(baseDataNo)) {
			return;
		}
		MainEntityType type = MetadataServiceHelper.getDataEntityType(baseDataNo);
		Map<String, IDataEntityProperty> fields = type.getFields();
		Set<String> cols = getNeedColsOfBaseData(baseDataNo);
		Set<String> addCols = getNeedColsOfBaseData(baseDataNo, basedataProp);
		// The set from the one-argument method, if there is one, is extended in place with the
		// two-argument set, so it must be mutable. By default the first is null and the second is
		// {name, number}, which gives exactly those two children.
		if (cols == null) {
			cols = addCols;
		} else if (addCols != null) {
			cols.addAll(addCols);
		}
		// 1、无配置时加入基础资料的所有字段。
		if (cols == null) {
			for (IDataEntityProperty pro : fields.values()) {
				if (!fixedFilter(pro)) {
					continue;
				}
				baseDataNode.addChild(getLowerTreeNode(baseDataNode, pro));
			}
		} else {// 2、有配置时只加入配置的字段。
			// Configured names that are missing from the entity's fields are skipped without
			// error.
			for (String col : cols) {
				IDataEntityProperty pro = fields.get(col);
				if (pro != null && fixedFilter(pro)) {
					baseDataNode.addChild(getLowerTreeNode(baseDataNode, pro));
				}
			}

		}

	}

	/**
	 * Example: a parent with id material and text Material plus the field name gives id
	 * material.name under parent material.
	 */
	private TreeNode getLowerTreeNode(TreeNode baseDataNode, IDataEntityProperty pro) {
		String parentId = baseDataNode.getId();
		String parentText = baseDataNode.getText();
		return getTreeNode(parentId, parentId + "." + pro.getName(), parentText + "." + pro.getDisplayName());
	}

	/**
	 * The id is prefixed by both ancestors while the tree parent stays the entry. For example,
	 * grandparent g, entry e and field qty give id g.e.qty under parent e.
	 */
	private TreeNode getLowerTreeNode(TreeNode parentbaseDataNode, TreeNode baseDataNode, IDataEntityProperty pro) {
		String grandParentId = parentbaseDataNode.getId();
		String grandparentText = parentbaseDataNode.getText();

		String parentId = baseDataNode.getId();
		String parentText = baseDataNode.getText();

		return getTreeNode(parentId, grandParentId + "." + parentId + "." + pro.getName(), grandparentText + "." + parentText + "." + pro.getDisplayName());
	}

	@Override
	public void buildNode4Head(TreeNode root, IDataEntityProperty pro) {
		if (!fixedFilter(pro)) {
			return;
		}
		if (!filterPro(pro)) {
			return;
		}

		TreeNode node = null;
		// A base data field in the head gets a node whose id is the bare field name, for example
		// material, with children such as material.name.
		if (pro instanceof BasedataProp) {
			node = buildNode4BaseData(root, (BasedataProp) pro, false);
		} else {
			node = getTreeNode(root.getId(), pro);
		}
		root.addChild(node);
	}

	@Override
	public void buildNode4Entry(TreeNode entryNode, IDataEntityProperty pro) {
		if (!fixedFilter(pro)) {
			return;
		}
		if (!filterPro(pro)) {
			return;
		}
		TreeNode node = null;
		if (pro instanceof BasedataProp) {
			// A base data field in an entry gets a dotted id. For example, an entry node with id
			// billentry and field material give billentry.material, followed by children such as
			// billentry.material.name.
			node = buildNode4BaseData(entryNode, (BasedataProp) pro, true);
		} else {
			node = getLowerTreeNode(entryNode, pro);
		}
		entryNode.addChild(node);
	}

	@Override
	public void buildNode4Entry(TreeNode parentEntryNode, TreeNode entryNode, IDataEntityProperty pro) {
		if (!fixedFilter(pro)) {
			return;
		}
		if (!filterPro(pro)) {
			return;
		}
		TreeNode node = null;
		if (pro instanceof BasedataProp) {
			node = buildNode4BaseData(parentEntryNode, entryNode, (BasedataProp) pro, true);
		} else {
			node = getLowerTreeNode(parentEntryNode, entryNode, pro);
		}
		entryNode.addChild(node);
	}
}
