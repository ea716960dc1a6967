// Stand-in for the platform class SourceBillReport.
package kd.bos.entity.botp.runtime;

public class SourceBillReport {
}
