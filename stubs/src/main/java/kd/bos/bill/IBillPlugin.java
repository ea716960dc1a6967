// Stand-in for the platform interface IBillPlugin: marks the plug-in of a bill or record form.
package kd.bos.bill;

import kd.bos.form.plugin.IFormPlugin;

public interface IBillPlugin extends IFormPlugin {
}
