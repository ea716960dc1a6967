// Stand-in for the platform class MulComboEdit.
package kd.bos.form.field;

public class MulComboEdit {
}
