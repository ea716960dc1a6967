package kd.scmc.ism.common.utils;

import kd.bos.dataentity.utils.StringUtils;

/**
 * 服务端 StringUtils 功能扩展
 */
public class IsmStringUtils {
	
	/**
	 * 追加对象内容
	 * @param str       需要追加的对象
	 * @param strArgs   需要追加的内容
	 * @return 返回追加完成后的内容
	 */
	public static String append(String str,Object...strArgs) {
		// A null or blank start string becomes "". A null argument array adds nothing, but null
		// elements are appended as "null".
		if(StringUtils.isBlank(str)) {
			str = "";
		}
		
		StringBuilder sb = new StringBuilder(str);
		if(strArgs != null) {
			for (Object agr : strArgs) {
				sb.append(agr);
			}
		}
		return sb.toString();
	}
}
