// Stand-in for the platform class EntityMetadataCache: one registry of entity types by number.
package kd.bos.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.standin.Registry;

public class EntityMetadataCache {
    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

    public static MainEntityType getDataEntityType(String number) {
        return TYPES.computeIfAbsent(number, Registry::buildType);
    }

    /** Forgets the built types, so that new declarations take effect. */
    public static void clear() {
        TYPES.clear();
    }
}
