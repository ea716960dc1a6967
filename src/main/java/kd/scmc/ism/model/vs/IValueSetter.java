/*
 * Produces a value from a map of named parameters and declares which parameter keys it reads.
 */
package kd.scmc.ism.model.vs;

import java.util.Map;
import java.util.Set;

public interface IValueSetter {

    Set<String> getParamKey();

    Object getValue(Map<String, Object> params);
}
