// Stand-in for the platform class PropertyChangedArgs.
package kd.bos.entity.datamodel.events;

public class PropertyChangedArgs {
}
