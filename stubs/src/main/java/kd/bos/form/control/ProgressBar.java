// Stand-in for the platform class ProgressBar.
package kd.bos.form.control;

public class ProgressBar {
}
