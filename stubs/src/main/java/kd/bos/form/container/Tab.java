// Stand-in for the platform class Tab.
package kd.bos.form.container;

public class Tab {
}
