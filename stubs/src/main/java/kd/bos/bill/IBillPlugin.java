// Stand-in for the platform interface IBillPlugin.
package kd.bos.bill;

public interface IBillPlugin {
}
