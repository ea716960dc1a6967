/*
 * Trims a BOTP downstream link tree, held as lists of BFRowLinkDownNode, to one level of wanted
 * target rows. getArApTableDefines collects the table ids of the ar_finarbill and ap_finapbill
 * link tables. Its result is meant to feed getSpecBillType, which filters by table id;
 * getSpecBillIds filters the same way but by bill id. Both filters edit the given nodes in place
 * and return the same list.
 */
package kd.scmc.ism.business.helper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.botp.ConvertDataService;
import kd.bos.entity.botp.runtime.BFRowId;
import kd.bos.entity.botp.runtime.BFRowLinkDownNode;
import kd.bos.entity.botp.runtime.TableDefine;

/**
 * 和上级单据的下游单据操作相关的助手类，也可以在这里写关于“获取离目标单据一层的单据”次类的方法
 *
 *
 *
 */
public class BotpLinkHelper {

    /**
     * Loads four table defines through ConvertDataService: for each of ar_finarbill and
     * ap_finapbill, one keyed by the bill itself and one by its entry key ("entry" and
     * "detailentry"). The result is a set of their table ids. Each call reloads them, so callers
     * that filter many trees should reuse the set.
     */
    public static Set<Long> getArApTableDefines() {
        Set<Long> tableIds = new HashSet<>();
        ConvertDataService reader = new ConvertDataService();
        TableDefine arToAr = reader.loadTableDefine("ar_finarbill", "ar_finarbill");
        tableIds.add(arToAr.getTableId());

        TableDefine arToE = reader.loadTableDefine("ar_finarbill", "entry");
        tableIds.add(arToE.getTableId());

        TableDefine apToAp = reader.loadTableDefine("ap_finapbill", "ap_finapbill");
        tableIds.add(apToAp.getTableId());

        TableDefine apToE = reader.loadTableDefine("ap_finapbill", "detailentry");
        tableIds.add(apToE.getTableId());
        return tableIds;
    }

    /**
     * For each top node, a direct child is kept only when its row's table id is in tableIds; any
     * other child is removed through the entry iterator. Removing through the iterator avoids a
     * ConcurrentModificationException on the child map. The top-level list itself is never
     * shortened.
     */
    public static List<BFRowLinkDownNode> getSpecBillType(List<BFRowLinkDownNode> nodes, Set<Long> tableIds) {
        Iterator<BFRowLinkDownNode> iterator = nodes.iterator();
        while (iterator.hasNext()) {
            BFRowLinkDownNode node = iterator.next();
            Map<BFRowId, BFRowLinkDownNode> tNodes = node.getTNodes();
            Iterator<Map.Entry<BFRowId, BFRowLinkDownNode>> childIterator = tNodes.entrySet().iterator();
            while (childIterator.hasNext()) {
                Map.Entry<BFRowId, BFRowLinkDownNode> child = childIterator.next();
                BFRowLinkDownNode childNode = child.getValue();
                BFRowId childRow = childNode.getRowId();
                if (tableIds.contains(childRow.getTableId())) {
                    // Kept children lose their own children, so the tree ends one level below each
                    // top node.
                    childNode.getTNodes().clear();
                } else {
                    childIterator.remove();
                }
            }
        }
        return nodes;
    }

    /**
     * Same walk as getSpecBillType, but a child is kept when its bill id is in settleBillIds. For
     * example, children of bills 5 and 9 with settleBillIds {9} leave only the bill 9 child, with
     * its subtree cleared.
     */
    public static List<BFRowLinkDownNode> getSpecBillIds(Set<Long> settleBillIds, List<BFRowLinkDownNode> nodes) {
        Iterator<BFRowLinkDownNode> iterator = nodes.iterator();
        while (iterator.hasNext()) {
            BFRowLinkDownNode node = iterator.next();
            Map<BFRowId, BFRowLinkDownNode> tNodes = node.getTNodes();
            Iterator<Map.Entry<BFRowId, BFRowLinkDownNode>> childIterator = tNodes.entrySet().iterator();
            while (childIterator.hasNext()) {
                Map.Entry<BFRowId, BFRowLinkDownNode> child = childIterator.next();
                BFRowLinkDownNode childNode = child.getValue();
                BFRowId childRow = childNode.getRowId();
                if (settleBillIds.contains(childRow.getBillId())) {
                    childNode.getTNodes().clear();
                } else {
                    childIterator.remove();
                }
            }
        }
        return nodes;
    }
}
