// Stand-in for the platform class BFRowId: one row of a bill in the conversion links (table, row, bill).
package kd.bos.entity.botp.runtime;

import java.util.Objects;

public class BFRowId {
    private Long tableId;
    private Long entryId;
    private Long billId;

    public BFRowId() {
    }

    public BFRowId(Long tableId, Long entryId, Long billId) {
        this.tableId = tableId;
        this.entryId = entryId;
        this.billId = billId;
    }

    public Long getTableId() {
        return tableId;
    }

    public Long getBillId() {
        return billId;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof BFRowId)) {
            return false;
        }
        BFRowId row = (BFRowId) other;
        return Objects.equals(tableId, row.tableId) && Objects.equals(entryId, row.entryId)
                && Objects.equals(billId, row.billId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tableId, entryId, billId);
    }

    @Override
    public String toString() {
        return tableId + "/" + billId + "/" + entryId;
    }
}
