/*
 * Generic string-keyed tree node that carries a mutable value; its children sit in a hash map
 * keyed by each child's own key, so the order in which children are iterated or printed is
 * unspecified.
 */
package kd.scmc.ism.common.model.tree;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class InfoTreeNode<T> {

	private String key;
	private T value;
	private Map<String, InfoTreeNode<T>> subNodes = new HashMap<>();

	public InfoTreeNode(String key, T value) {
		this.key = key;
		this.value = value;
	}

	public InfoTreeNode<T> getSubNode(String key) {
		return subNodes.get(key);
	}

	public Collection<InfoTreeNode<T>> getAllSubNodes() {
		return subNodes.values();
	}

	/**
	 * A child whose key is already present replaces the earlier child, so keys stay unique among
	 * siblings.
	 */
	public void addSubNode(InfoTreeNode<T> node) {
		subNodes.put(node.getKey(), node);
	}

	public String getKey() {
		return key;
	}

	public void setValue(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	public boolean isLeaf() {
		return subNodes.isEmpty();
	}

	@Override
	public String toString() {
		if (isLeaf()) {
			return "[key=" + key + "]";
		}
		return "[key=" + key + ", subNodes=" + subNodes + "]";
	}

}
