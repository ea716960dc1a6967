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
        // a declared table name (setAlias) wins over the one made from the parent's
        String alias = super.getAlias();
        return getParent() == null || !alias.equals("t_" + getName()) ? alias : getParent().getAlias() + "_" + getName();
    }
}
