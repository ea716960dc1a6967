// Stand-in for the platform class LogFactory: logs write to standard error.
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> clazz) {
        return getLog(clazz.getName());
    }

    public static Log getLog(String name) {
        return new Log() {
            private void write(String level, String message, Throwable e) {
                System.err.println(level + " " + name + " - " + message);
                if (e != null) {
                    e.printStackTrace();
                }
            }

            public void info(String message) {
                write("INFO", message, null);
            }

            public void info(String message, Throwable e) {
                write("INFO", message, e);
            }

            // In this stub debug messages are always dropped and isDebugEnabled is fixed at false,
            // whereas the platform's logs follow their configured level.
            public void debug(String message) {
            }

            public void warn(String message) {
                write("WARN", message, null);
            }

            public void warn(String message, Throwable e) {
                write("WARN", message, e);
            }

            public void error(String message) {
                write("ERROR", message, null);
            }

            public void error(Throwable e) {
                write("ERROR", String.valueOf(e), e);
            }

            public void error(String message, Throwable e) {
                write("ERROR", message, e);
            }

            public boolean isDebugEnabled() {
                return false;
            }

            public boolean isInfoEnabled() {
                return true;
            }
        };
    }
}
