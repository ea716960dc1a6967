/*
 * Holds the collection of data objects a loader produced; subclasses fill it through setObjs, and
 * callers read it through getObjects, which returns null until a subclass has set it.
 */
package kd.scmc.ism.model.match.loader;

import java.util.Collection;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public abstract class AbstractBaseDataLoader {

	private Collection<DynamicObject> units = null;

	protected void setObjs(Collection<DynamicObject> objs) {
		this.units = objs;
	}

	protected void setObjs(Map<Object, DynamicObject> objs) {
		this.units = objs.values();
	}

	public Collection<DynamicObject> getObjects() {
		return units;
	}

}
