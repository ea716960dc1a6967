// Stand-in for the platform class ComboItemsSelectPlugin.
package kd.bos.designer.property;

public class ComboItemsSelectPlugin {
}
