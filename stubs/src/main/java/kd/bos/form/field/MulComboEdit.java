// Stand-in for the platform class MulComboEdit: a multi-select combo field.
package kd.bos.form.field;

public class MulComboEdit extends ComboEdit {
}
