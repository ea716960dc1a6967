// Stand-in for the platform interface IFormPlugin.
package kd.bos.form.plugin;

public interface IFormPlugin {
}
