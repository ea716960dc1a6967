// Stand-in for the platform class LinkEntryType: the row type of a link entry (source rows of a row).
package kd.bos.entity;

public class LinkEntryType extends EntryType {
    public LinkEntryType() {
    }

    public LinkEntryType(String name) {
        super(name);
    }
}
