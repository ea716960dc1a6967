// Stand-in for the platform class StringUtils of kd.bos.config.client.util: the same checks as that of kd.bos.dataentity.utils.
package kd.bos.config.client.util;

public class StringUtils extends kd.bos.dataentity.utils.StringUtils {
}
