// Stand-in for the platform class ThreadPools.
package kd.bos.threads;

public class ThreadPools {
}
