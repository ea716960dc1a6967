// Stand-in for the platform class AbstractFormPlugin.
package kd.bos.form.plugin;

public class AbstractFormPlugin {
}
