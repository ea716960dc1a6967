// Stand-in for the platform interface Log.
package kd.bos.logging;

public interface Log {
    void info(String message);

    void info(String message, Throwable e);

    void debug(String message);

    void warn(String message);

    void warn(String message, Throwable e);

    void error(String message);

    void error(Throwable e);

    void error(String message, Throwable e);

    boolean isDebugEnabled();

    boolean isInfoEnabled();
}
