/*
 * Lets a setter name an entity type and record ids, then accept the loaded objects keyed by id.
 */
package kd.scmc.ism.model.vs;

import java.util.Collection;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public interface IDynaObjHandler {

    String getEntityType();

    Collection<Long> getIds();

    void setDynaObj(Map<Long, DynamicObject> dynaObjMap);
}
