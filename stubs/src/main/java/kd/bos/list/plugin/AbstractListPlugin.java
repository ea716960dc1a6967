// Stand-in for the platform class AbstractListPlugin.
package kd.bos.list.plugin;

public class AbstractListPlugin {
}
