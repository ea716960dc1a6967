// Stand-in for the platform class BFRowLinkDownNode: a row and the rows pushed from it, as a tree.
package kd.bos.entity.botp.runtime;

import java.util.LinkedHashMap;
import java.util.Map;

public class BFRowLinkDownNode {
    private BFRowId rowId;
    private Map<BFRowId, BFRowLinkDownNode> tNodes = new LinkedHashMap<>();

    public BFRowLinkDownNode() {
    }

    public BFRowLinkDownNode(BFRowId rowId) {
        this.rowId = rowId;
    }

    public BFRowId getRowId() {
        return rowId;
    }

    /** The target rows pushed from this row, each with its own downstream rows. */
    public Map<BFRowId, BFRowLinkDownNode> getTNodes() {
        return tNodes;
    }
}
