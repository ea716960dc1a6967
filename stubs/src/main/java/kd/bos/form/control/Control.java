// Stand-in for the platform class Control.
package kd.bos.form.control;

public class Control {
}
