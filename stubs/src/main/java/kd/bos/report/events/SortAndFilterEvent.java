// Stand-in for the platform class SortAndFilterEvent.
package kd.bos.report.events;

public class SortAndFilterEvent {
}
