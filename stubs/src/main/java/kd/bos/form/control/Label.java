// Stand-in for the platform class Label.
package kd.bos.form.control;

public class Label {
}
