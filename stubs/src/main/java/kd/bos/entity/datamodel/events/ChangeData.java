// Stand-in for the platform class ChangeData.
package kd.bos.entity.datamodel.events;

public class ChangeData {
}
