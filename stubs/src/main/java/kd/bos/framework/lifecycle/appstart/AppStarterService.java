// Stand-in for the platform class AppStarterService: an app's start hook; its own start does nothing.
package kd.bos.framework.lifecycle.appstart;

public class AppStarterService {

    public void start() {
    }
}
