// Stand-in for the platform class ComboItem.
package kd.bos.form.field;

public class ComboItem {
}
