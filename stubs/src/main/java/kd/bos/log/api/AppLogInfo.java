// Stand-in for the platform class AppLogInfo.
package kd.bos.log.api;

public class AppLogInfo {
}
