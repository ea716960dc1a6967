// Stand-in for the platform class AppCache: one in-memory cache per name.
package kd.bos.entity.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppCache {
    private static final Map<String, IAppCache> CACHES = new ConcurrentHashMap<>();

    /**
     * Values stay in this process's memory only, while the platform's app cache is distributed.
     */
    public static IAppCache get(String name) {
        return CACHES.computeIfAbsent(name, n -> new IAppCache() {
            private final Map<String, Object> values = new ConcurrentHashMap<>();

            public <T> T get(String key, Class<T> type) {
                return type.cast(values.get(key));
            }

            public void put(String key, Object value) {
                values.put(key, value);
            }

            public void remove(String key) {
                values.remove(key);
            }
        });
    }
}
