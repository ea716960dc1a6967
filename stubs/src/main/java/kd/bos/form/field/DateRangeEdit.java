// Stand-in for the platform class DateRangeEdit.
package kd.bos.form.field;

public class DateRangeEdit {
}
