// Stand-in for the platform class EntryType: the row type of an entry.
package kd.bos.entity;

public class EntryType extends EntityType {
    public EntryType() {
    }

    public EntryType(String name) {
        super(name);
    }

    @Override
    public String getAlias() {
        return getParent() == null ? super.getAlias() : getParent().getAlias() + "_" + getName();
    }
}
