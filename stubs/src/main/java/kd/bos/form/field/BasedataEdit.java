// Stand-in for the platform class BasedataEdit.
package kd.bos.form.field;

public class BasedataEdit {
}
