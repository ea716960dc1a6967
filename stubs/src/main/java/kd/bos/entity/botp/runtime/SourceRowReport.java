// Stand-in for the platform class SourceRowReport.
package kd.bos.entity.botp.runtime;

public class SourceRowReport {
}
