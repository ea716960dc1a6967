// Stand-in for the platform class EntityOperate.
package kd.bos.form.operate;

public class EntityOperate {
}
