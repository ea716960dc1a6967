// Stand-in for the platform interface IRefrencedataProvider: fills the references of loaded objects.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.metadata.IDataEntityType;

public interface IRefrencedataProvider {
    void fillReferenceData(Object[] objects, IDataEntityType type);
}
