// Stand-in for the platform class StringUtils of kd.bos.orm.util: the same checks as that of kd.bos.dataentity.utils.
package kd.bos.orm.util;

public class StringUtils extends kd.bos.dataentity.utils.StringUtils {
}
