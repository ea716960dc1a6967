// Stand-in for the platform class ComboEdit.
package kd.bos.form.field;

public class ComboEdit {
}
