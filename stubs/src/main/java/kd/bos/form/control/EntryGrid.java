// Stand-in for the platform class EntryGrid.
package kd.bos.form.control;

public class EntryGrid {
}
