// Stand-in for the platform class TraceSpan: a traced scope; carries no behaviour here.
package kd.bos.trace;

public class TraceSpan implements AutoCloseable {
    public void addTag(String key, String value) {
    }

    @Override
    public void close() {
    }
}
