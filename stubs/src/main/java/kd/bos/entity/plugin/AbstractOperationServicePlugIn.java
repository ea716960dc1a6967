// Stand-in for the platform class AbstractOperationServicePlugIn.
package kd.bos.entity.plugin;

public class AbstractOperationServicePlugIn {
}
