// Stand-in for the platform class FilterGrid.
package kd.bos.form.control;

public class FilterGrid {
}
