// Stand-in for the platform interface ILogService.
package kd.bos.log.api;

public interface ILogService {
}
