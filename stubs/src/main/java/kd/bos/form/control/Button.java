// Stand-in for the platform class Button.
package kd.bos.form.control;

public class Button {
}
