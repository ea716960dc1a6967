// Stand-in for the platform class ImportDataEventArgs.
package kd.bos.entity.datamodel.events;

public class ImportDataEventArgs {
}
