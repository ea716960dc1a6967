/*
 * Builds a forest of coupled settlement entry models from source-to-current links, with one node
 * per model id so that repeated ids reuse the same node. Every id that has appeared as a child is
 * remembered, and roots are the nodes never added as a child. For example, add(A,B) then add(B,C)
 * leaves roots [A] and sub nodes B and C.
 */
package kd.scmc.ism.common.model.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.scmc.ism.common.model.tree.InfoTreeNode;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;

public class PathPricingTree {
	
	private Map<Long, InfoTreeNode<CoupleSettleBillEntriesModel>> nodes = new HashMap<>(16);
	
	private Set<Long> subNodeIds = new HashSet<>(16);
	
	public void add(CoupleSettleBillEntriesModel src, CoupleSettleBillEntriesModel cur){
		InfoTreeNode<CoupleSettleBillEntriesModel> srcNode = nodes.get(src.getId());
		if(srcNode == null){
			srcNode = new InfoTreeNode<CoupleSettleBillEntriesModel>(String.valueOf(src.getId()), src);
			nodes.put(src.getId(), srcNode);
		}
    	
    	InfoTreeNode<CoupleSettleBillEntriesModel> curNode = nodes.get(cur.getId());
    	if(curNode == null){
    		curNode = new InfoTreeNode<CoupleSettleBillEntriesModel>(String.valueOf(cur.getId()), cur);
    		nodes.put(cur.getId(), curNode);
    	}
    	srcNode.addSubNode(curNode);
    	subNodeIds.add(cur.getId());
	}
	
	/**
	 * Roots come back in HashMap order, and if the links form a cycle, such as add(A,B) then
	 * add(B,A), no root is returned.
	 */
	public List<InfoTreeNode<CoupleSettleBillEntriesModel>> getRoot(){
		List<InfoTreeNode<CoupleSettleBillEntriesModel>> roots = new ArrayList<>(16);
		for(Map.Entry<Long, InfoTreeNode<CoupleSettleBillEntriesModel>> node:nodes.entrySet()){
			if(subNodeIds.contains(node.getKey())){
				continue;
			}
			roots.add(node.getValue());
		}
		return roots;
	}
	
	public List<InfoTreeNode<CoupleSettleBillEntriesModel>> getSubNodes(){
		List<InfoTreeNode<CoupleSettleBillEntriesModel>> subNodes = new ArrayList<>(16);
		for(Long subNodeId:subNodeIds){
			subNodes.add(nodes.get(subNodeId));
		}
		return subNodes;
	}
	
	public boolean isEmpty(){
		return nodes.isEmpty();
	}
	
	/**
	 * Only child ids count, so a model that appears only as a root gives false.
	 */
	public boolean isContain(CoupleSettleBillEntriesModel cpModel){
		return subNodeIds.contains(cpModel.getId());
	}
}
