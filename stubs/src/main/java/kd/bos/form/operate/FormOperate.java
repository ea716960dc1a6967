// Stand-in for the platform class FormOperate.
package kd.bos.form.operate;

public class FormOperate {
}
