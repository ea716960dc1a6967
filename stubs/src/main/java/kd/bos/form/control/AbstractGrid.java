// Stand-in for the platform class AbstractGrid.
package kd.bos.form.control;

public class AbstractGrid {
}
