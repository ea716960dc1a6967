// Stand-in for the platform class FieldEdit.
package kd.bos.form.field;

public class FieldEdit {
}
