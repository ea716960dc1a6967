// Stand-in for the platform class AppStarterService.
package kd.bos.framework.lifecycle.appstart;

public class AppStarterService {
}
