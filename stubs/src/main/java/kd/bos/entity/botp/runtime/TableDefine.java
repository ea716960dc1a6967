// Stand-in for the platform class TableDefine: the id under which the links name a bill's head or entry.
package kd.bos.entity.botp.runtime;

public class TableDefine {
    private Long tableId;

    public TableDefine(Long tableId) {
        this.tableId = tableId;
    }

    public Long getTableId() {
        return tableId;
    }
}
