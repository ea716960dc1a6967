// Stand-in for the platform class ServiceFactory: the platform services by interface; here only
// the operation log (kd.bos.standin.apps.LogService, which writes to the store).
package kd.bos.service;

import kd.bos.log.api.ILogService;
import kd.bos.standin.apps.LogService;

public class ServiceFactory {
    public static <T> T getService(Class<T> type) {
        if (type == ILogService.class) {
            return type.cast(new LogService());
        }
        throw new IllegalArgumentException("no stand-in for service " + type.getName());
    }
}
