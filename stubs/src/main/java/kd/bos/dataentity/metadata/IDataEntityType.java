// Stand-in for the platform interface IDataEntityType.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DataEntityPropertyCollection;

public interface IDataEntityType {
    String getName();

    String getAlias();

    IDataEntityType getParent();

    DataEntityPropertyCollection getProperties();

    IDataEntityProperty findProperty(String name);

    IDataEntityProperty getPrimaryKey();

    Object createInstance();

    LocaleString getDisplayName();
}
