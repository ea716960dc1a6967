// Stand-in for the platform class BFTrackerServiceHelper: reads the links that pushes recorded
// ("botp_link" records, see ConvertServiceHelper) as trees of downstream rows.
package kd.bos.servicehelper.botp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.botp.ConvertDataService;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.botp.runtime.BFRowId;
import kd.bos.entity.botp.runtime.BFRowLinkDownNode;
import kd.bos.standin.MemoryStore;

public class BFTrackerServiceHelper {
    /**
     * One node per bill (an empty entry key) or per row of that entry of the bills, each with the
     * rows pushed from it, and theirs in turn.
     */
    public static List<BFRowLinkDownNode> loadLinkDownNodes(String entityNumber, String entryKey, Long[] billIds) {
        // Links come only from pushes made through this stub's ConvertServiceHelper and held in
        // memory, unlike the platform, which reads the link records it has stored.
        List<DynamicObject> links = MemoryStore.stored("botp_link");
        List<BFRowLinkDownNode> nodes = new ArrayList<>();
        boolean byBill = entryKey == null || entryKey.isEmpty();
        Long tableId = new ConvertDataService().loadTableDefine(entityNumber, byBill ? entityNumber : entryKey)
                .getTableId();
        for (Long billId : billIds) {
            Map<Long, BFRowLinkDownNode> roots = new LinkedHashMap<>();
            for (DynamicObject link : links) {
                if (!entityNumber.equals(link.getString("sentity")) || link.getLong("sbillid") != billId
                        || !byBill && link.getLong("stableid") != tableId) {
                    continue;
                }
                long rowId = byBill ? billId : link.getLong("srowid");
                BFRowLinkDownNode root = roots.computeIfAbsent(rowId,
                        k -> new BFRowLinkDownNode(new BFRowId(tableId, rowId, billId)));
                addTarget(root, link, links);
            }
            nodes.addAll(roots.values());
        }
        return nodes;
    }

    private static void addTarget(BFRowLinkDownNode node, DynamicObject link, List<DynamicObject> links) {
        BFRowId target = new BFRowId(link.getLong("ttableid"), link.getLong("trowid"), link.getLong("tbillid"));
        BFRowLinkDownNode child = node.getTNodes().get(target);
        if (child != null) {
            return;
        }
        child = new BFRowLinkDownNode(target);
        node.getTNodes().put(target, child);
        for (DynamicObject next : links) {
            if (link.getString("tentity").equals(next.getString("sentity"))
                    && next.getLong("sbillid") == link.getLong("tbillid")
                    && next.getLong("srowid") == link.getLong("trowid")) {
                addTarget(child, next, links);
            }
        }
    }
}
