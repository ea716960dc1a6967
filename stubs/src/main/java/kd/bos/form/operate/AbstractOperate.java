// Stand-in for the platform class AbstractOperate.
package kd.bos.form.operate;

public class AbstractOperate {
}
