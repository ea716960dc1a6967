// Stand-in for the platform class ShowFormHelper.
package kd.bos.form;

public class ShowFormHelper {
}
