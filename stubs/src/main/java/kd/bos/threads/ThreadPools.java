// Stand-in for the platform class ThreadPools: runs the work at once in the caller's thread.
package kd.bos.threads;

public class ThreadPools {

    public static void executeOnce(String name, Runnable runnable) {
        runnable.run();
    }
}
